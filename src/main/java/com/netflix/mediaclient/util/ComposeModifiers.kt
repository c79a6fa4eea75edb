package com.netflix.mediaclient.util

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/** Tags the element so that it can be found in the semantics tree. */
fun Modifier.withTag(tag: String): Modifier = testTag(tag)
