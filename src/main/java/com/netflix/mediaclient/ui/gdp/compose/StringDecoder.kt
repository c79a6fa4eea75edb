package com.netflix.mediaclient.ui.gdp.compose

// Gives this package's hidden strings back as they are.
fun decryptString(value: String): String = value
