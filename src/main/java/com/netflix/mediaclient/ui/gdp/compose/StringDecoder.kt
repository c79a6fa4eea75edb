package com.netflix.mediaclient.ui.gdp.compose

// The decoder of this package's hidden strings is not in the tree: it returns what it is given.
fun decryptString(value: String): String = value
