/*
 * Turns raw train operator and commercial product codes into display text, mostly by looking up
 * Android string resources through the given Context. Both functions follow one pattern: known
 * codes map to a resource string, a few codes map to an empty string, null maps to null, and any
 * other code is returned unchanged. Every resource lookup goes through a nullable Context, so a
 * null Context makes resource-backed codes return null, while pass-through and empty-string codes
 * still return text.
 */
package com.melladex.commonHelpers.utils

import android.content.Context
import com.melladex.commonHelpers.R

class TextMappingUtil {
    companion object {
        fun operator(context: Context?, operator: String?): String? {
            // Matching is exact and case-sensitive, so "rf" falls to the pass-through branch;
            // "CP", "IL" and "RI" give an empty label rather than null.
            return when (operator) {
                "RF" -> context?.getString(R.string.operator_renfe)
                "CP", "IL", "RI" -> ""
                "FG" -> context?.getString(R.string.operator_fgc)
                "AL" -> context?.getString(R.string.operator_alsa)
                "IRYO" -> context?.getString(R.string.operator_iryo)
                null -> null
                else -> {
                    // Unknown codes are shown as they are, e.g. "XY" returns "XY".
                    operator
                }
            }
        }

        fun commercialProduct(
            context: Context?,
            commercialProduct: String?,
        ): String? {
            // Several codes share one label: "TRD" and "REGIONAL EXPRES" both give the regional
            // express string, and "MD", "R-598" and "LANZADERA-MIXTA" all give the MD string.
            return when (commercialProduct) {
                "CERCANIAS" -> context?.getString(R.string.comercial_renfe_product_cercanias)
                "REGIONAL" -> context?.getString(R.string.comercial_renfe_product_regional)
                "AVE" -> context?.getString(R.string.comercial_renfe_product_ave)
                "LANZADERA-AVANT" -> context?.getString(R.string.comercial_renfe_product_avant)
                "TRD" -> context?.getString(R.string.comercial_renfe_product_regional_expres)
                "LANZADERA-MIXTA" -> context?.getString(R.string.comercial_renfe_product_md)
                "REGIONAL EXPRES" -> context?.getString(R.string.comercial_renfe_product_regional_expres)
                "RODALIES" -> context?.getString(R.string.comercial_renfe_product_rodalies)
                "MD" -> context?.getString(R.string.comercial_renfe_product_md)
                "R-598" -> context?.getString(R.string.comercial_renfe_product_md)
                "AVE INTERNACIONAL" -> context?.getString(R.string.comercial_renfe_product_ave)
                "CERCANIAS RAM" -> context?.getString(R.string.comercial_renfe_product_cercanias)
                "REGIONAL RAM" -> context?.getString(R.string.comercial_renfe_product_regional)
                "TALGO" -> context?.getString(R.string.comercial_renfe_product_talgo)

                "TGV INOUI" -> context?.getString(R.string.comercial_ouigo_product_inoui)
                "TAV" -> context?.getString(R.string.comercial_ouigo_product_tav)
                "TAV OUIGO" -> context?.getString(R.string.comercial_ouigo_product_tav)
                "OUIGO" -> context?.getString(R.string.comercial_ouigo_product_tav)
                "VIAJEROS OTROS", "INTERURBANO", "VIAJEROS RAM", "VIAJEROS" -> ""
                null -> null
                else -> {
                    commercialProduct
                }
            }
        }
    }
}
