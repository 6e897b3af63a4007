package com.melladex.resourcemodule.utils

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

class NullableTypeAdapterFactory : TypeAdapterFactory {
    override fun <T : Any> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Obtener el adaptador delegado que debemos utilizar por defecto
        val delegateAdapter = gson.getDelegateAdapter(this, type)

        // Si el tipo al que se aplica no tiene la anotación de Kotlin, nos saltamos
        if (type.rawType.declaredAnnotations.none { it.annotationClass.qualifiedName == "kotlin.Metadata" }) {
            // Returning null lets Gson use its other factories for non-Kotlin types.
            return null
        }

        // Gson can fill fields without running a constructor, so non-nullable properties may
        // arrive as null. They are rejected after parsing.
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) {
                delegateAdapter.write(out, value)
            }

            override fun read(`in`: JsonReader): T? {
                val value = delegateAdapter.read(`in`)
                // Por cada propiedad del tipo, si es una propiedad no anulable, validar que el valor no sea nulo.
                value?.let {
                    for (prop in type.rawType.kotlin.memberProperties) {
                        if (!prop.returnType.isMarkedNullable && (prop as KProperty1<Any?, *>).get(
                                value
                            ) == null
                        ) {
                            throw JsonParseException("Value of non-nullable member [${prop.name}] cannot be null")
                        }
                    }
                }
                return value
            }
        }
    }
}
