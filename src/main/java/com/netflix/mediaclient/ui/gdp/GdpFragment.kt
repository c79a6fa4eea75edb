/*
 * Shows a game's detail page. On view creation it reads a game id, a shared metadata UUID and
 * tracking info from its arguments, asks an activity-scoped GdpViewModel to fetch the game, and
 * renders a Compose page that moves between loading, error and detail content as the view model's
 * state changes. Once detail data arrives, it logs presentation events and wires click handlers
 * that launch or install the game, share it, or open a related game. The parsed tracking info goes
 * into every event it logs, and newInstance builds the bundle that onCreateView later reads back.
 */
package com.netflix.mediaclient.ui.gdp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.netflix.cl.Logger
import com.netflix.cl.model.AppView
import com.netflix.cl.model.CommandValue
import com.netflix.cl.model.event.discrete.Presented
import com.netflix.cl.model.event.discrete.Selected
import com.netflix.games.discovery.cl.DiscoveryClImpl
import com.netflix.games.discovery.models.GameTrackingInfo
import com.netflix.imageloader.ImageRepository
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.ui.NetflixFragment
import com.netflix.mediaclient.ui.gdp.compose.GameDetailErrorPage
import com.netflix.mediaclient.ui.gdp.compose.GameDetailLoadingPage
import com.netflix.mediaclient.ui.gdp.compose.GameDetailPage
import com.netflix.mediaclient.ui.gdp.viewmodel.Async
import com.netflix.mediaclient.ui.gdp.viewmodel.GameDetailPageData
import com.netflix.mediaclient.ui.gdp.viewmodel.GdpViewModel
import com.netflix.mediaclient.ui.gdp.viewmodel.GdpViewModelFactory
import com.netflix.mediaclient.ui.gdp.viewmodel.SimilarGame
import com.netflix.mediaclient.util.GameDetailsNavigator
import imageprovider.ProvideImageRepository
import app.logging.TaggedLogger
import unnamed.createGameRepository

class GdpFragment : NetflixFragment() {
    /**
     * Assigned in onCreateView, so reading it before the view is created throws.
     */
    lateinit var viewModel: GdpViewModel
    /**
     * Created with the fragment, but only used if the factory has to build a new view model.
     */
    val repository = createGameRepository()
    /**
     * Lazy because requireActivity throws before the fragment is attached; the first read happens
     * inside setContent.
     */
    private val imageRepository by lazy { ImageRepository.getInstance(requireActivity()) }
    val discoveryCl = DiscoveryClImpl()

    /**
     * The installed check runs inside the returned lambda, so the branch follows the install state
     * at click time, not at composition time. Each branch logs a Selected event for its own button
     * before acting.
     */
    @Composable
    private fun getGameOnClick(gdpData: GameDetailPageData, gameTrackingInfo: GameTrackingInfo): () -> Unit = {
        if (isInstalled(gdpData.packageName)) {
            Logger.INSTANCE.logEvent(
                Selected(AppView.gameLaunchButton, null, CommandValue.GameLaunchCommand, gameTrackingInfo)
            )
            // This can still be null if the package went away after the check, and then nothing is
            // started.
            val launchIntent = requireActivity().packageManager.getLaunchIntentForPackage(gdpData.packageName)
            if (launchIntent != null) {
                // The package name and both shared ids are passed to the launched game as extras.
                launchIntent.putExtra(GdpActivity.Em(""), gdpData.packageName)
                launchIntent.putExtra(GdpActivity.Em(""), gdpData.sharedUuid)
                launchIntent.putExtra(GdpActivity.Em(""), gdpData.sharedMetadataUUID)
                requireActivity().startActivity(launchIntent)
                Log.d(Companion.logTag, GdpActivity.Em("") + gdpData.packageName)
            }
        } else {
            Logger.INSTANCE.logEvent(
                Selected(AppView.gameInstallButton, null, CommandValue.GameInstallCommand, gameTrackingInfo)
            )
            // The URI is a fixed string with the package name appended.
            val uri = Uri.parse(GdpActivity.Em("") + gdpData.packageName)
            val intent = Intent(GdpActivity.Em(""), uri)
            // Without this check, startActivity would throw ActivityNotFoundException when no app
            // can handle the URI, so the user gets a toast instead.
            if (intent.resolveActivity(requireActivity().packageManager) != null) {
                requireActivity().startActivity(intent)
            } else {
                Log.error(Companion.logTag, GdpActivity.Em(""))
                Toast.makeText(
                    requireContext(),
                    com.netflix.nfgsdk.R.string.browser_unavailable,
                    Toast.LENGTH_SHORT
                ).show()
            }
            Log.d(Companion.logTag, GdpActivity.Em("") + gdpData.packageName)
        }
    }

    /**
     * Builds an intent whose extras carry the game name and a string joined from fixed pieces, the
     * package name and the shared metadata UUID. It is wrapped in a chooser titled with the
     * package name and started from the fragment.
     */
    @Composable
    private fun shareOnClick(gdpData: GameDetailPageData): () -> Unit = {
        val intent = Intent(GdpActivity.Em(""))
        intent.putExtra(GdpActivity.Em(""), gdpData.gameName)
        intent.putExtra(
            GdpActivity.Em(""),
            GdpActivity.Em("") + gdpData.packageName + GdpActivity.Em("") + gdpData.sharedMetadataUUID
        )
        intent.type = GdpActivity.Em("")
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        startActivity(Intent.createChooser(intent, gdpData.packageName))
    }

    /**
     * Finishes the current activity, then opens the selected game's details with the same tracking
     * info, using the compose view's context.
     */
    @Composable
    private fun onRelatedGameClick(
        composeView: ComposeView,
        gameTrackingInfo: GameTrackingInfo
    ): (SimilarGame) -> Unit = { game ->
        requireActivity().finish()
        GameDetailsNavigator.openGameDetails(composeView.context, game.id, game.sharedMetadataUUID, gameTrackingInfo)
    }

    /**
     * Counts a package as installed only if it has a launch intent, so an app with no launcher
     * activity counts as missing. A detached fragment has a null context and returns false.
     */
    private fun isInstalled(packageName: String): Boolean {
        return context?.packageManager?.getLaunchIntentForPackage(packageName) != null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Defaults to -1 when the fragment has no arguments.
        val gameId = arguments?.getInt(GdpActivity.Em("")) ?: -1
        val sharedMetadataUUID = arguments?.getString(GdpActivity.Em(""))
        // Tracking info that cannot be parsed falls back to an empty one
        val gameTrackingInfo = arguments?.getString(GdpActivity.Em(""))?.let {
            try {
                GameTrackingInfo.parse(it)
            } catch (e: Exception) {
                null
            }
        } ?: GameTrackingInfo(0, "", "", 0, 0, null, null)

        // Scoped to the activity, so the view model and its state outlive view recreation. The
        // factory's arguments only matter when no GdpViewModel exists yet in that activity.
        viewModel = ViewModelProvider(
            requireActivity(),
            GdpViewModelFactory(repository, gameId, sharedMetadataUUID)
        )[GdpViewModel::class.java]
        // Called on every view creation, including when an existing view model is reused.
        viewModel.fetchGame()

        val composeView = ComposeView(requireContext())
        // The composition is disposed when the view tree's lifecycle is destroyed, not when the
        // view is detached.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            ProvideImageRepository(imageRepository) {
                // Collection pauses while the lifecycle is below STARTED, so state changes are
                // picked up on return.
                val state by viewModel.state.collectAsStateWithLifecycle()
                when (state) {
                    is Async.Loading, Async.Uninitialized -> GameDetailLoadingPage()
                    is Async.Fail -> GameDetailErrorPage()
                    is Async.Success -> {
                        // Keyed on state, so the two Presented events are logged once per new
                        // Success value rather than on every recomposition.
                        LaunchedEffect(state) {
                            val installed = isInstalled(state()!!.packageName)
                            val buttonView = if (installed) AppView.gameLaunchButton else AppView.gameInstallButton
                            Logger.INSTANCE.logEvent(Presented(AppView.boxArt, false, gameTrackingInfo))
                            Logger.INSTANCE.logEvent(Presented(buttonView, false, gameTrackingInfo))
                        }
                        @Suppress("UNCHECKED_CAST")
                        val gdpData = (state as Async.Success<GameDetailPageData>).invoke()
                        val portraitBillboardImageUrl = gdpData.portraitBillboardImageUrl
                        val landscapeBillboardImageUrl = gdpData.landscapeBillboardImageUrl
                        val appIconImageUrl = gdpData.appIconImageUrl
                        val gameName = gdpData.gameName
                        val genre = gdpData.moreGameDetails.genre
                        // Sets the button's look at composition time, while the click handler
                        // checks again when tapped.
                        val installed = isInstalled(gdpData.packageName)
                        val gameOnClick = getGameOnClick(gdpData, gameTrackingInfo)
                        val shareClick = shareOnClick(gdpData)
                        val synopsis = gdpData.synopsis
                        val supplementalMessage = gdpData.supplementalMessage
                        val modes = gdpData.moreGameDetails.modes
                        val mediaList = gdpData.mediaList
                        val relatedGames = gdpData.relatedGames
                        val relatedGameClick = onRelatedGameClick(composeView, gameTrackingInfo)
                        val moreGameDetails = gdpData.moreGameDetails
                        val orientation = gdpData.orientation
                        val advisory = gdpData.advisory
                        val certificationDescription = gdpData.certificationDescription
                        // The last argument sends back presses from the page to the activity.
                        GameDetailPage(
                            portraitBillboardImageUrl,
                            landscapeBillboardImageUrl,
                            appIconImageUrl,
                            gameName,
                            gdpData.subGameName,
                            genre,
                            installed,
                            gameOnClick,
                            shareClick,
                            synopsis,
                            supplementalMessage,
                            modes,
                            orientation,
                            mediaList,
                            relatedGames,
                            relatedGameClick,
                            advisory,
                            certificationDescription,
                            moreGameDetails,
                            { requireActivity().onBackPressed() }
                        )
                    }
                }
            }
        }
        return composeView
    }

    /**
     * Supplies the tag that the Log calls read as Companion.logTag.
     */
    companion object : TaggedLogger(GdpActivity.Em("")) {
        const val TAG = ""

        /**
         * Stores the id, the UUID and trackingInfo's string form. onCreateView reads them back
         * with getInt, getString and GameTrackingInfo.parse. A string that parse rejects, such as
         * the text of a null trackingInfo if parse throws on it, ends in the empty fallback.
         */
        fun newInstance(gameId: Int, sharedMetadataUUID: String?, trackingInfo: GameTrackingInfo?): GdpFragment {
            val gdpFragment = GdpFragment()
            val bundle = Bundle()
            bundle.putSerializable(GdpActivity.Em(""), gameId)
            bundle.putSerializable(GdpActivity.Em(""), sharedMetadataUUID)
            bundle.putSerializable(GdpActivity.Em(""), trackingInfo.toString())
            gdpFragment.arguments = bundle
            return gdpFragment
        }
    }
}
