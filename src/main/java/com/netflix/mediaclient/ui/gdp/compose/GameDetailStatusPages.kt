package com.netflix.mediaclient.ui.gdp.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.netflix.hawkins.consumer.tokens.Token
import com.netflix.nfgsdk.R
import theme.tokenColor

/** Shown while the game is being fetched. */
@Composable
fun GameDetailLoadingPage() {
    val label = stringResource(R.string.gdp_loading)
    Box(Modifier.fillMaxSize().background(tokenColor(Token.Color.pageBackground.value)), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.semantics { contentDescription = label })
    }
}

/** Shown when the game could not be fetched. */
@Composable
fun GameDetailErrorPage() {
    Box(Modifier.fillMaxSize().background(tokenColor(Token.Color.pageBackground.value)), contentAlignment = Alignment.Center) {
        Text(stringResource(R.string.gdp_error), color = Color.White, modifier = Modifier.padding(24.dp))
    }
}
