// Stand-in for the design-token library of the screens (not served): the themes and colour tokens
// that the code names, each colour an ARGB value.
package com.netflix.hawkins.consumer.tokens

enum class Theme { Light, Dark }

object Token {
    class Color(val value: Long) {
        companion object {
            val pageBackground = Color(0xFF141414)
            val TopGradientStart = Color(0xFF000000)
            val TopGradientFade = Color(0xFF141414)
        }
    }
}
