package com.melladex.elcanomovil.domain.usecases.linecolours

import com.melladex.elcanomovil.domain.entities.LineColours
import com.melladex.elcanomovil.domain.repositories.linecolours.LineColoursRepository

/*
  Caso de uso para obtener los colores de las líneas de cercanía.
 */

class  GetLineColoursUseCase (private val lineColoursRepository: LineColoursRepository) {

    // Invoca el repositorio para obtener los colores de las líneas.
    fun invoke(): List<LineColours> {
        // Not declared operator, so callers write invoke() by name rather than calling the use
        // case directly.
        return lineColoursRepository.getLineColours()
    }
}
