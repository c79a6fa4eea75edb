/*
 * Renders the game detail page in Compose. GameDetailPage picks a portrait or landscape layout
 * from the device configuration and gives both the same data, the same callbacks and one
 * ScrollState. Each layout is a scrolling Column of the billboard, the media carousel, related
 * games and more details, tagged at its container and between sections. Its texts and tags come
 * from lateinit top-level strings that initStrings fills while this file's class initializes. That
 * happens before any function here can run.
 */
package com.netflix.mediaclient.ui.gdp.compose

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.netflix.hawkins.consumer.tokens.Token
import com.netflix.mediaclient.ui.gdp.compose.components.CallToActions
import com.netflix.mediaclient.ui.gdp.compose.components.GameMotionBillboardLandscape
import com.netflix.mediaclient.ui.gdp.compose.components.GameMotionBillboardPortrait
import com.netflix.mediaclient.ui.gdp.compose.components.MediaCarousel
import com.netflix.mediaclient.ui.gdp.compose.components.Modes
import com.netflix.mediaclient.ui.gdp.compose.components.MoreGameDetails
import com.netflix.mediaclient.ui.gdp.compose.components.RelatedGamesRow
import com.netflix.mediaclient.ui.gdp.compose.components.Synopsis
import com.netflix.mediaclient.ui.gdp.viewmodel.GameOrientation
import com.netflix.mediaclient.ui.gdp.viewmodel.MoreGameDetailsData
import com.netflix.mediaclient.ui.gdp.viewmodel.SimilarGame
import com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory.AdvisoryBoard
import com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory.ContentAdvisory
import com.netflix.mediaclient.util.withTag
import theme.tokenColor

/**
 * These are assigned only by initStrings, and reading any of them before it has run throws
 * UninitializedPropertyAccessException. The first seven hold the orientation error message and the
 * layout tags.
 */
internal lateinit var invalidOrientationMessage: String
internal lateinit var landscapeContainerTag: String
internal lateinit var portraitContainerTag: String
internal lateinit var topSpacerTag: String
internal lateinit var midSpacerTag: String
internal lateinit var footerSpacerTag: String
internal lateinit var bottomSpacerTag: String
/**
 * From here on, the values only feed GameDetailPagePreview's sample data.
 */
internal lateinit var previewModeA: String
internal lateinit var previewModeB: String
internal lateinit var previewMediaA: String
internal lateinit var previewMediaB: String
internal lateinit var similarGameTitleA: String
internal lateinit var similarGameTitleB: String
internal lateinit var similarGameTitleC: String
internal lateinit var previewGenre: String
internal lateinit var previewControllerA: String
internal lateinit var previewControllerB: String
internal lateinit var previewLanguage: String
internal lateinit var previewDeveloper: String
internal lateinit var previewRatingDescription: String
internal lateinit var previewGameDescription: String
internal lateinit var previewSize: String
internal lateinit var previewVersion: String
internal lateinit var previewCompatibility: String
internal lateinit var previewCopyright: String
internal lateinit var previewGameName: String
internal lateinit var previewSubGameName: String
internal lateinit var previewSynopsis: String
internal lateinit var previewSupplementalMessage: String

// Loads the encoded strings above when this file's class is first initialized.
private val stringsLoaded: Unit = initStrings(false)

/**
 * The device orientation picks the layout; the game's GameOrientation does not take part in that
 * choice.
 */
@Composable
fun GameDetailPage(
    portraitBillboardUrl: String,
    landscapeBillboardUrl: String,
    appIconUrl: String,
    gameName: String,
    subGameName: String?,
    genre: String?,
    installed: Boolean,
    onPlay: () -> Unit,
    onShare: () -> Unit,
    synopsis: String,
    supplementalMessage: String,
    modes: List<String>?,
    orientation: GameOrientation,
    mediaItems: List<String>,
    similarGames: List<SimilarGame>,
    onSimilarGame: (SimilarGame) -> Unit,
    advisory: ContentAdvisory,
    certificationDescription: String?,
    moreGameDetails: MoreGameDetailsData,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    val config = LocalConfiguration.current
    // Keyed on orientation, so the page starts at the top again after a rotation but keeps its
    // position across other recompositions.
    val scrollState = remember(config.orientation) { ScrollState(0) }

    // Any other value, such as ORIENTATION_UNDEFINED, reaches error and throws
    // IllegalStateException with invalidOrientationMessage.
    when (config.orientation) {
        // Portrait gets the portrait billboard URL and landscape gets the landscape one;
        // everything else passes through unchanged.
        Configuration.ORIENTATION_PORTRAIT -> GameDetailPagePortrait(
            billboardUrl = portraitBillboardUrl,
            appIconUrl = appIconUrl,
            gameName = gameName,
            subGameName = subGameName,
            genre = genre,
            installed = installed,
            onPlay = onPlay,
            onShare = onShare,
            synopsis = synopsis,
            supplementalMessage = supplementalMessage,
            modes = modes,
            orientation = orientation,
            mediaItems = mediaItems,
            similarGames = similarGames,
            onSimilarGame = onSimilarGame,
            advisory = advisory,
            certificationDescription = certificationDescription,
            moreGameDetails = moreGameDetails,
            onBack = onBack,
            scrollState = scrollState,
            modifier = modifier
        )
        Configuration.ORIENTATION_LANDSCAPE -> GameDetailPageLandscape(
            billboardUrl = landscapeBillboardUrl,
            appIconUrl = appIconUrl,
            gameName = gameName,
            subGameName = subGameName,
            genre = genre,
            installed = installed,
            onPlay = onPlay,
            onShare = onShare,
            synopsis = synopsis,
            supplementalMessage = supplementalMessage,
            modes = modes,
            orientation = orientation,
            mediaItems = mediaItems,
            similarGames = similarGames,
            onSimilarGame = onSimilarGame,
            advisory = advisory,
            certificationDescription = certificationDescription,
            moreGameDetails = moreGameDetails,
            onBack = onBack,
            scrollState = scrollState,
            modifier = modifier
        )
        else -> error(invalidOrientationMessage)
    }
}

/**
 * In the portrait layout the billboard shows the name, genre, install state and advisory. The play
 * and share buttons, synopsis and modes follow below it as separate sections.
 */
@Composable
fun GameDetailPagePortrait(
    billboardUrl: String,
    appIconUrl: String,
    gameName: String,
    subGameName: String?,
    genre: String?,
    installed: Boolean,
    onPlay: () -> Unit,
    onShare: () -> Unit,
    synopsis: String,
    supplementalMessage: String,
    modes: List<String>?,
    orientation: GameOrientation,
    mediaItems: List<String>,
    similarGames: List<SimilarGame>,
    onSimilarGame: (SimilarGame) -> Unit,
    advisory: ContentAdvisory,
    certificationDescription: String?,
    moreGameDetails: MoreGameDetailsData,
    onBack: () -> Unit,
    scrollState: ScrollState,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied first. The background comes before verticalScroll, so it
    // fills the viewport and does not scroll with the content.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(tokenColor(Token.Color.pageBackground.value))
            .verticalScroll(scrollState)
            .withTag(portraitContainerTag),
        verticalArrangement = Arrangement.Top
    ) {
        // The arguments are positional and several are String or nullable String, so a swap would
        // compile and show one value in another's place.
        GameMotionBillboardPortrait(
            billboardUrl,
            appIconUrl,
            gameName,
            subGameName,
            genre,
            installed,
            advisory,
            certificationDescription,
            onBack
        )

        CallToActions(installed, onPlay, onShare)
        // supplementalMessage goes first and synopsis second; both are Strings, so only this order
        // keeps them apart.
        Synopsis(
            supplementalMessage,
            synopsis
        )

        Modes(
            modes
        )

        // The game's GameOrientation is used only here, by the media carousel, in both layouts.
        MediaCarousel(orientation, mediaItems)

        // Zero-height spacers take no room; they only carry a tag that marks the boundary between
        // sections.
        Spacer(
            modifier = Modifier.height(0.dp)
                .withTag(topSpacerTag)
        )

        RelatedGamesRow(similarGames, onSimilarGame)

        Spacer(
            modifier = Modifier.height(0.dp)
                .withTag(midSpacerTag)
        )

        MoreGameDetails(moreGameDetails)

        Spacer(
            modifier = Modifier.height(0.dp)
                .withTag(footerSpacerTag)
        )

        // The only spacer with height: a 32dp gap after the last section.
        Spacer(
            modifier = Modifier.height(32.dp)
                .withTag(bottomSpacerTag)
        )
    }
}

@Composable
fun GameDetailPageLandscape(
    billboardUrl: String,
    appIconUrl: String,
    gameName: String,
    subGameName: String?,
    genre: String?,
    installed: Boolean,
    onPlay: () -> Unit,
    onShare: () -> Unit,
    synopsis: String,
    supplementalMessage: String,
    modes: List<String>?,
    orientation: GameOrientation,
    mediaItems: List<String>,
    similarGames: List<SimilarGame>,
    onSimilarGame: (SimilarGame) -> Unit,
    advisory: ContentAdvisory,
    certificationDescription: String?,
    moreGameDetails: MoreGameDetailsData,
    onBack: () -> Unit,
    scrollState: ScrollState,
    modifier: Modifier = Modifier
) {
    // The same container as in portrait, tagged with landscapeContainerTag instead.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(tokenColor(Token.Color.pageBackground.value))
            .verticalScroll(scrollState)
            .withTag(landscapeContainerTag),
        verticalArrangement = Arrangement.Top
    ) {
        // The landscape billboard also takes play, share, synopsis, the supplemental message and
        // modes, so, unlike portrait, no CallToActions, Synopsis or Modes follow it.
        GameMotionBillboardLandscape(
            billboardUrl,
            appIconUrl,
            gameName,
            subGameName,
            genre,
            installed,
            advisory,
            certificationDescription,
            onBack,
            onPlay,
            onShare,
            synopsis,
            supplementalMessage,
            modes
        )

        // From here down, the layout matches portrait section for section, with the same tags.
        MediaCarousel(
            orientation,
            mediaItems
        )

        Spacer(
            modifier = Modifier.height(0.dp)
                .withTag(topSpacerTag)
        )

        RelatedGamesRow(similarGames, onSimilarGame)

        Spacer(
            modifier = Modifier.height(0.dp)
                .withTag(midSpacerTag)
        )

        MoreGameDetails(moreGameDetails)

        Spacer(
            modifier = Modifier.height(0.dp)
                .withTag(footerSpacerTag)
        )

        Spacer(
            modifier = Modifier.height(32.dp)
                .withTag(bottomSpacerTag)
        )
    }
}

/**
 * A sample page with fixed data: a cyan box sits behind the page, which paints itself black, so
 * any area the page leaves uncovered shows cyan. It goes through GameDetailPage, so the layout
 * follows the orientation the preview is rendered in.
 */
@Composable
fun GameDetailPagePreview() {
    Box(modifier = Modifier.fillMaxSize().background(Color.Cyan)) {
        // Three related games with ids 1 to 3 that share one genre; their remaining fields are
        // left empty.
        val previewSimilar = listOf(
            SimilarGame(1, similarGameTitleA, previewGenre, "", "", ""),
            SimilarGame(2, similarGameTitleB, previewGenre, "", "", ""),
            SimilarGame(3, similarGameTitleC, previewGenre, "", "", "")
        )

        // A blank advisory under AdvisoryBoard.ACB with zeroed numbers; previewAdvisory below is
        // built the same way as a separate object.
        val previewDetailsAdvisory = ContentAdvisory(
            "", "", "", "", emptyList(), "", AdvisoryBoard.ACB, "", "", "", "", "", null,
            0.0f, 0.0f, "", ""
        )

        // The arguments are positional, so each value must stay in the order of
        // MoreGameDetailsData's constructor.
        val previewData = MoreGameDetailsData(
            previewGenre,
            previewDeveloper,
            listOf(previewLanguage),
            previewRatingDescription,
            previewDetailsAdvisory,
            previewGameDescription,
            listOf(previewModeA, previewModeB),
            4,
            1,
            previewSize,
            previewVersion,
            listOf(previewControllerA, previewControllerB),
            false,
            previewCompatibility,
            previewCopyright,
            2021
        )

        val previewAdvisory = ContentAdvisory(
            "", "", "", "", emptyList(), "", AdvisoryBoard.ACB, "", "", "", "", "", null,
            0.0f, 0.0f, "", ""
        )

        // Every callback is a no-op, and the sample game is marked as installed.
        GameDetailPage(
            portraitBillboardUrl = "",
            landscapeBillboardUrl = "",
            appIconUrl = "",
            gameName = previewGameName,
            subGameName = previewSubGameName,
            genre = previewGenre,
            installed = true,
            onPlay = {},
            onShare = {},
            synopsis = previewSynopsis,
            supplementalMessage = previewSupplementalMessage,
            modes = listOf(previewModeA, previewModeB),
            orientation = GameOrientation.LANDSCAPE,
            mediaItems = listOf(previewMediaA, previewMediaB),
            similarGames = previewSimilar,
            onSimilarGame = {},
            advisory = previewAdvisory,
            certificationDescription = previewGameDescription,
            moreGameDetails = previewData,
            onBack = {},
            modifier = Modifier.background(Color.Black)
        )
    }
}

// Decodes the strings used by this file; with reload set it decodes them once more before assigning.
fun initStrings(reload: Boolean) {
    // With reload set, the inner call passes false, so the recursion goes only one level deep;
    // each field is assigned twice and the second result is kept.
    if (reload) {
        initStrings(false)
    }
    // Assigns all 29 lateinit strings above, so a field added there without a line here stays
    // unset. If a decryptString call throws, the fields after it in this order stay unset. During
    // class initialization such a throw makes the whole file class fail to load.
    previewSynopsis = decryptString("")
    previewCopyright = decryptString("")
    similarGameTitleA = decryptString("")
    previewCompatibility = decryptString("")
    previewControllerB = decryptString("")
    midSpacerTag = decryptString("")
    previewLanguage = decryptString("")
    previewMediaA = decryptString("")
    previewModeB = decryptString("")
    previewVersion = decryptString("")
    portraitContainerTag = decryptString("")
    similarGameTitleB = decryptString("")
    previewGameName = decryptString("")
    previewSupplementalMessage = decryptString("")
    previewMediaB = decryptString("")
    previewModeA = decryptString("")
    previewGenre = decryptString("")
    invalidOrientationMessage = decryptString("")
    previewSubGameName = decryptString("")
    previewDeveloper = decryptString("")
    previewGameDescription = decryptString("")
    footerSpacerTag = decryptString("")
    previewControllerA = decryptString("")
    previewSize = decryptString("")
    topSpacerTag = decryptString("")
    bottomSpacerTag = decryptString("")
    landscapeContainerTag = decryptString("")
    previewRatingDescription = decryptString("")
    similarGameTitleC = decryptString("")
}
