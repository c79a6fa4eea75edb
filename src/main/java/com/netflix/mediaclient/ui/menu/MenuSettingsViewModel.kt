/*
 * Backs the in-game menu screen by holding the state it observes and turning clicks into one-off
 * navigation events. Repository calls run on the injected IO or data-processing dispatchers, and
 * their results are handed back on the main dispatcher or written into thread-safe flows.
 * Profiles, about-game info and achievement counts are exposed as LiveData, while loading,
 * network, online-visibility and game-page state are StateFlows. Every user action ends in a
 * posted Event that the screen consumes. The game page is reset to loading, fetched, and then
 * rebuilt on the data-processing dispatcher, with single sections paged in by their cursor.
 */
package com.netflix.mediaclient.ui.menu

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netflix.cl.model.AppView
import com.netflix.cl.model.CommandValue
import com.netflix.games.discovery.cl.DiscoveryCl
import com.netflix.games.discovery.models.GameTrackingInfo
import com.netflix.games.discovery.models.GraphQLGame
import com.netflix.games.discovery.network.DiscoveryNetwork.DiscoveryPageResult
import com.netflix.games.discovery.network.DiscoveryNetwork.DiscoverySectionResult
import com.netflix.games.discovery.uiInfra.api.DiscoveryRepo
import com.netflix.games.progression.achievements.uiInfra.api.AchievementsRepo
import com.netflix.games.progression.achievements.uiInfra.api.models.AchievementCount
import com.netflix.games.social.ui.SocialRepo
import com.netflix.games.social.ui.models.OnlineVisibilitySettingWrapper
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.ui.SingleLiveEvent
import com.netflix.mediaclient.ui.common.compose.BaseUiEvent
import com.netflix.mediaclient.ui.common.compose.UiEvent
import com.netflix.mediaclient.ui.common.compose.UiEventHandler
import com.netflix.mediaclient.ui.menu.menu2.MenuUiEvent
import gamepackage.NoPackageResult
import gamepackage.PackageNameResult
import gamepackage.UnknownPackageResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import app.logging.TaggedLogger
import app.social.OnlineVisibility
import app.lifecycle.ErrorStatuses

/**
 * Dispatchers are constructor parameters with platform defaults, so tests can pass their own to
 * control where each repository call and result mapping runs.
 */
class MenuSettingsViewModel(
    private val menuRepository: MenuRepository,
    private val achievementsRepo: AchievementsRepo,
    private val discoveryRepo: DiscoveryRepo,
    internal val discoveryCl: DiscoveryCl,
    private val socialRepo: SocialRepo,
    private val dataProcessingDispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) : ViewModel(),
    GamePageViewModel {
    /**
     * Ignores every exception it receives; only the esn lookup in fetchAboutGameInfo is launched
     * with it, so a failure there leaves the versions-only value already posted.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

    /**
     * Single channel for all navigation and error events; every open/close method and result
     * handler posts here rather than acting directly.
     */
    private val navigateToEvents = SingleLiveEvent<Event>()
    private val profilesLiveData = MutableLiveData<List<UserProfile>>()
    private val _aboutGame = MutableLiveData<MenuAboutGame>()
    private val _achievementCount = MutableLiveData<AchievementCount>()
    /**
     * Starts as a default GamePageState and is replaced wholesale by fetchGamePage or patched per
     * section by fetchMoreGamesForSection.
     */
    private val mutableGamePageState = MutableStateFlow(
        GamePageState()
    )
    override val gamePageState: StateFlow<GamePageState> = mutableGamePageState.asStateFlow()
    private val _hasNetwork = MutableStateFlow(true)
    /**
     * Starts true and is cleared once a profiles list arrives, or set explicitly through
     * setLoadingForCompose.
     */
    private val loading = MutableStateFlow(true)
    /**
     * Null means the setting was not available; otherwise it holds the wrapper chosen in
     * fetchOnlineVisibilitySetting.
     */
    private val onlineVisibility = MutableStateFlow<OnlineVisibilitySettingWrapper?>(null)

    private val mutableCurrentProfile = MutableStateFlow<UserProfile?>(null)
    val currentProfileState = mutableCurrentProfile.asStateFlow()
    /**
     * Assign profiles through this property, not the flow, because the setter keeps the field and
     * currentProfileState in step.
     */
    var currentProfile: UserProfile? = null
        set(value) {
            field = value
            mutableCurrentProfile.value = value
        }

    /**
     * Lazy, so the upstream social flow is only shared once something first reads the count.
     */
    val invitesCount by lazy { createInvitesCount() }
    val availableFriendsCount by lazy { createAvailableFriendsCount() }

    val isLoading: StateFlow<Boolean> get() = loading
    /**
     * Casts expose the mutable holders read-only; callers still get the same instance, so only
     * this class posts to them.
     */
    val aboutGame get() = _aboutGame as LiveData<MenuAboutGame>
    val achievementCount get() = _achievementCount as LiveData<AchievementCount>
    val profiles get() = profilesLiveData as LiveData<List<UserProfile>>
    val hasNetwork: StateFlow<Boolean> get() = _hasNetwork
    val navigateTo get() = navigateToEvents

    val onlineVisibilitySettingState get() = onlineVisibility.asStateFlow()

    /**
     * Maps every MenuUiEvent to its open method; of BaseUiEvent, only the two back actions are
     * handled and both close the menu, other base events and UiEvent types do nothing.
     */
    private val eventHandler = object : UiEventHandler {
        override fun onUiEvent(uiEvent: UiEvent) {
            when (uiEvent) {
                is MenuUiEvent -> {
                    when (uiEvent) {
                        MenuUiEvent.OpenProfileSelector -> openProfileSelector()
                        MenuUiEvent.OpenGameHandle -> openGameHandle()
                        MenuUiEvent.OpenAccountSettings -> openAccountSetting()
                        MenuUiEvent.OpenOnlineVisibility -> openOnlineVisibility()
                        MenuUiEvent.MenuItemFriendsClicked -> openFriends()
                        MenuUiEvent.MenuItemAchievementsClicked -> onAchievements()
                        MenuUiEvent.OpenBlockedPlayers -> openBlockedPlayers()
                        MenuUiEvent.OpenCommunityGuidelines -> openCommunityGuidelines()
                        MenuUiEvent.OpenHelp -> openHelp()
                        MenuUiEvent.SignOut -> openSignOut()
                    }
                }
                is BaseUiEvent -> {
                    when (uiEvent) {
                        BaseUiEvent.BackToGame, BaseUiEvent.NavigationBack -> navigateToEvents.postValue(Event.Close)
                        else -> Unit
                    }
                }
            }
        }
    }
    /**
     * Handed to the UI so it can forward its events without seeing the private handler object.
     */
    val uiEventHandler = eventHandler

    /**
     * The two refreshes run as separate coroutines, so one failing or being slow does not hold
     * back the other.
     */
    fun fetchSocials() {
        viewModelScope.launch(ioDispatcher) {
            socialRepo.refreshSocials()
        }
        viewModelScope.launch(ioDispatcher) {
            socialRepo.refreshSocialCounts()
        }
    }

    /**
     * The collection keeps running for as long as viewModelScope lives, so each call starts
     * another collector posting every new count.
     */
    fun fetchAchievementCount() {
        viewModelScope.launch(ioDispatcher) {
            achievementsRepo.achievementCountFlow().collect { _achievementCount.postValue(it) }
        }
    }

    /**
     * The request is logged before any state changes, so a request is recorded even if the page
     * call later fails.
     */
    override fun fetchGamePage() {
        discoveryCl.logGamePageRequest()

        // Replaces the whole state rather than copying it, so sections loaded before are dropped
        // while the page reloads.
        mutableGamePageState.update {
            GamePageState(
                loadingState = LoadingState.LOADING
            )
        }

        viewModelScope.launch {
            val newPageResult = discoveryRepo.getGamePage()

            mutableGamePageState.update {
                buildNewGamePageState(newPageResult)
            }
        }
    }

    /**
     * Maps a page result to a new state: an error logs its code and message and yields an ERROR
     * state, and success builds the loaded state off the main thread.
     */
    internal suspend fun buildNewGamePageState(pageResult: DiscoveryPageResult): GamePageState {
        return when (pageResult) {
            is DiscoveryPageResult.PageError -> {
                discoveryCl.logError(
                    MenuSettingsRepository.PzK("") + pageResult.code() +
                        MenuSettingsRepository.PzK("") + pageResult.message()
                )
                GamePageState(loadingState = LoadingState.ERROR)
            }

            is DiscoveryPageResult.PageSuccess -> {
                withContext(dataProcessingDispatcher) {
                    buildLoadedGamePageState(pageResult)
                }
            }
        }
    }

    /**
     * Pages in one section: the section whose cursor equals sectionId is marked loading, then
     * replaced with either an error state or the merged result.
     */
    override fun fetchMoreGamesForSection(fetchParams: FetchMoreGamesBySectionParams) {
        // Destructuring is by position, so the order of FetchMoreGamesBySectionParams components
        // must stay source id, section id, page size, cumulative index.
        val (sourceId, sectionId, pageSize, sectionCumulativeIndex) = fetchParams

        mutableGamePageState.update {
            it.copy(
                gameSectionsStates = updateTargetGameSectionStateToLoading(
                    sectionStates = it.gameSectionsStates,
                    targetSectionCursor = sectionId
                )
            )
        }

        viewModelScope.launch {
            val sectionPageResult = discoveryRepo.getGameSection(sectionId, sectionCumulativeIndex)
            // update may rerun its lambda if the state changes while it suspends, so the merge
            // below can run more than once and always works on the latest gameSectionsStates.
            mutableGamePageState.update {
                it.copy(
                    gameSectionsStates = when (sectionPageResult) {
                        is DiscoverySectionResult.SectionError -> {
                            discoveryCl.logError(
                                MenuSettingsRepository.PzK("") + sectionPageResult.code() +
                                    MenuSettingsRepository.PzK("") + sectionPageResult.message()
                            )
                            // Only sections whose cursor matches sectionId become ERROR; for
                            // example, with cursors "a" and "b" and sectionId "b", "a" stays as it
                            // was.
                            it.gameSectionsStates.map { gameSectionState ->
                                if (gameSectionState.data.cursor == sectionId) {
                                    gameSectionState.copy(loadingState = LoadingState.ERROR)
                                } else {
                                    gameSectionState
                                }
                            }
                        }

                        is DiscoverySectionResult.SectionSuccess -> {
                            withContext(dataProcessingDispatcher) {
                                updateSectionStates(
                                    sourceId = sourceId,
                                    sectionId = sectionId,
                                    pageResult = sectionPageResult,
                                    pageSize = pageSize,
                                    gameSectionsStates = it.gameSectionsStates
                                )
                            }
                        }
                    }
                )
            }
        }
    }

    override fun onGameImpression(trackingInfo: GameTrackingInfo) {
        discoveryCl.logGameImpression(trackingInfo)
    }

    /**
     * Logs the click, then a selection under a fresh shared metadata id that is also put in the
     * event, then picks the destination from the game's Android package name.
     */
    override fun onGameClicked(game: GraphQLGame) {
        discoveryCl.logGameClick(game.trackingInfo)
        val sharedMetadataUuid: String = discoveryCl.sharedMetadataUuid()
        discoveryCl.logGameSelected(sharedMetadataUuid, game.trackingInfo)

        val protoGamePackage = game.platformInfo
            ?.androidInfo()
            ?.packageName()

        // A non-null package name opens the game or its store page, carrying the universal
        // deeplink if present; a missing platform info, Android info or package name leads to the
        // game details instead.
        val event = when (val packageResult =
            if (protoGamePackage != null) PackageNameResult(protoGamePackage) else NoPackageResult) {
            is PackageNameResult -> Event.OpenGameOrInPlayStore(
                gamePackageName = packageResult.packageName(),
                sharedMetadataUUID = sharedMetadataUuid,
                universalDeeplink = game.deeplinks?.universalDeeplink()
            )

            NoPackageResult,
            UnknownPackageResult -> Event.OpenGameDetails(
                gameId = game.gameId,
                sharedMetadataUUID = sharedMetadataUuid,
                unifiedEntityId = game.unifiedEntityId,
                trackingInfo = game.trackingInfo
            )
        }
        // postValue is used, so this works from any thread and the event reaches observers on the
        // main thread.
        navigateToEvents.postValue(event)
    }

    /**
     * The repository is cleared after the base cleanup, once viewModelScope coroutines have been
     * cancelled.
     */
    override fun onCleared() {
        super.onCleared()
        menuRepository.clear()
    }

    /**
     * Loads profiles on IO and switches to the main dispatcher before applying the result to the
     * menu state.
     */
    fun fetchProfilesList() {
        viewModelScope.launch(ioDispatcher) {
            val result = menuRepository.getProfilesList()

            withContext(mainDispatcher) {
                handleProfilesListResponse(result.status, result.profiles, result.currentProfile)
            }
        }
    }

    /**
     * NOT_AVAILABLE closes the menu and leaves loading untouched; any other status, error statuses
     * included, sets the current profile, posts the list and ends loading.
     */
    private fun handleProfilesListResponse(
        status: Status,
        profileList: List<UserProfile>,
        profile: UserProfile?
    ) {
        if (ErrorStatuses.NOT_AVAILABLE == status) {
            navigateToEvents.postValue(Event.Close)
        } else {
            currentProfile = profile
            // Kids profiles are not offered in the menu
            profilesLiveData.postValue(profileList.filter { !it.isKidsProfile })
            // tryEmit on a MutableStateFlow never fails, so loading is always cleared here.
            loading.tryEmit(false)
        }
    }

    /**
     * Posts Loading right after starting the refresh; the coroutine's result then arrives as a
     * fresh profiles list or as ShowRefreshProfilesError.
     */
    fun refreshProfilesList() {
        refreshProfilesListAsync()
        navigateToEvents.postValue(Event.Loading)
    }

    fun refreshProfilesListAsync() {
        viewModelScope.launch(ioDispatcher) {
            val result = menuRepository.refreshProfiles()

            withContext(mainDispatcher) {
                handleRefreshProfilesResponse(result)
            }
        }
    }

    /**
     * Success chains into fetchProfilesList, so a refresh costs two repository calls before the
     * list updates.
     */
    private fun handleRefreshProfilesResponse(status: Status) {
        if (status.isSuccess) {
            fetchProfilesList()
        } else {
            navigateToEvents.postValue(Event.ShowRefreshProfilesError)
        }
    }

    fun logout() {
        viewModelScope.launch(ioDispatcher) {
            val result = menuRepository.logout()

            withContext(mainDispatcher) {
                handleLogoutResponse(result.status, result.message)
            }
        }
    }

    /**
     * Success closes the menu; failure passes the status and optional message on so the screen can
     * show them.
     */
    private fun handleLogoutResponse(status: Status, message: String?) {
        if (status.isSuccess) {
            navigateToEvents.postValue(Event.Close)
        } else {
            navigateToEvents.postValue(Event.ShowLogoutError(status, message))
        }
    }

    /**
     * Version values are read on the calling thread and posted at once, then a second value with
     * the esn replaces it once the IO lookup returns.
     */
    fun fetchAboutGameInfo(context: Context) {
        val ngpVersion = menuRepository.getNgpUserVersion()
        val gameVersion = menuRepository.getGameAppVersion(context)
        val gameBuildVersion = menuRepository.getGameAppBuildVersion(context)

        _aboutGame.postValue(
            MenuAboutGame(
                esn = "",
                ngpVersion = ngpVersion,
                gameVersion = gameVersion,
                gameBuildVersion = gameBuildVersion
            )
        )

        viewModelScope.launch(ioDispatcher + exceptionHandler) {
            val esn = menuRepository.getEsn()
            withContext(mainDispatcher) {
                // Assigned with value rather than postValue because this runs on the main
                // dispatcher, where LiveData allows direct sets.
                _aboutGame.value = MenuAboutGame(
                    esn = esn,
                    ngpVersion = ngpVersion,
                    gameVersion = gameVersion,
                    gameBuildVersion = gameBuildVersion
                )
            }
        }
    }

    /**
     * The token is created on IO and both callbacks are handed on together with the main
     * dispatcher, so UI code in them runs on the main thread.
     */
    fun fetchAutoLoginTokenAndOpenUrlInApp(
        onSuccess: (String) -> Unit,
        onError: () -> Unit
    ) {
        viewModelScope.launch(ioDispatcher) {
            val token = menuRepository.createAutoLoginToken()
            withContext(mainDispatcher) {
                openAutoLoginUrlInApp(
                    token = token,
                    onSuccess = onSuccess,
                    onError = onError
                )
            }
        }
    }

    /**
     * Writes the flow straight from IO, which StateFlow allows; PER_GAME also reads the current
     * game title so the UI can name the game.
     */
    fun fetchOnlineVisibilitySetting() {
        viewModelScope.launch(ioDispatcher) {
            val onlineVisibilitySetting = socialRepo.getOnlineVisibilitySetting().data

            if (onlineVisibilitySetting == null) {
                onlineVisibility.value = null
            } else {
                when (onlineVisibilitySetting) {
                    OnlineVisibility.GLOBAL -> {
                        onlineVisibility.value = OnlineVisibilitySettingWrapper.Global
                    }

                    OnlineVisibility.PER_GAME -> {
                        onlineVisibility.value = OnlineVisibilitySettingWrapper.PerGame(
                            menuRepository.getCurrentGameTitle()
                        )
                    }
                }
            }
        }
    }

    /**
     * Every call updates hasNetwork, but only a reconnect triggers reloading.
     */
    fun onNetworkChange(connected: Boolean) {
        _hasNetwork.tryEmit(connected)
        if (connected) {
            // Uses the async refresh rather than refreshProfilesList, so regaining network does
            // not post a Loading event.
            refreshProfilesListAsync()
            fetchOnlineVisibilitySetting()
            fetchSocials()
            fetchAchievementCount()
        }
    }

    fun openAccountSetting() {
        navigateToEvents.postValue(Event.OpenAccountSetting)
    }

    fun openOnlineVisibility() {
        navigateToEvents.postValue(Event.OpenOnlineVisibility)
    }

    fun openFriends() {
        navigateToEvents.postValue(Event.OpenFriends)
    }

    fun onAchievements() {
        navigateToEvents.postValue(Event.OpenAchievements)
    }

    fun openGameHandle() {
        navigateToEvents.postValue(Event.OpenGameHandle)
    }

    fun openBlockedPlayers() {
        navigateToEvents.postValue(Event.OpenBlockedPlayers)
    }

    fun openCommunityGuidelines() {
        navigateToEvents.postValue(Event.OpenCommunityGuidelines)
    }

    fun openHelp() {
        navigateToEvents.postValue(Event.OpenHelp)
    }

    fun openProfileSelector() {
        navigateToEvents.postValue(Event.OpenProfileSelector)
    }

    fun openSignOut() {
        navigateToEvents.postValue(Event.SignOut)
    }

    /**
     * Logs the command against the given view before closing, so the log is sent even though the
     * menu goes away.
     */
    fun onContinueToPlay(appView: AppView, command: CommandValue) {
        discoveryCl.logCommand(appView, command)
        navigateToEvents.postValue(Event.Close)
    }

    /**
     * Returns a new list in which every section whose cursor equals the target is set to LOADING;
     * if none match, the sections are returned unchanged.
     */
    internal fun updateTargetGameSectionStateToLoading(
        sectionStates: List<GameSectionState>,
        targetSectionCursor: String
    ): List<GameSectionState> {
        return sectionStates.map { gameSectionState ->
            if (gameSectionState.data.cursor == targetSectionCursor) {
                gameSectionState.copy(loadingState = LoadingState.LOADING)
            } else {
                gameSectionState
            }
        }
    }

    /**
     * Shares the invites count with 0 as its starting value and keeps the upstream running for
     * 5000 ms after the last collector leaves, so a quick resubscribe reuses it.
     */
    private fun createInvitesCount(): StateFlow<Int> {
        return socialRepo.invitesCountFlow().stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            0
        )
    }

    /**
     * Same sharing rules as the invites count: starts at 0 and survives a 5000 ms gap without
     * subscribers.
     */
    private fun createAvailableFriendsCount(): StateFlow<Int> {
        return socialRepo.availableFriendsCountFlow().stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            0
        )
    }

    /**
     * Lets Compose screens drive the same loading flag that the profiles response clears.
     */
    fun setLoadingForCompose(isLoading: Boolean) {
        loading.tryEmit(isLoading)
    }

    /**
     * The companion is a TaggedLogger built with this class's tag.
     */
    companion object : TaggedLogger(MenuSettingsRepository.PzK(""))

    /**
     * Objects are plain signals; the data classes carry what navigation needs to open a game, its
     * details or a logout error.
     */
    sealed class Event {
        object Close : Event()
        object SignOut : Event()
        object Loading : Event()
        object OpenAccountSetting : Event()
        object OpenProfileSelector : Event()
        object OpenGameHandle : Event()
        object OpenOnlineVisibility : Event()
        object OpenFriends : Event()
        object OpenAchievements : Event()
        object OpenBlockedPlayers : Event()
        object OpenCommunityGuidelines : Event()
        object OpenHelp : Event()
        object ShowRefreshProfilesError : Event()

        data class OpenGameDetails(
            val gameId: Int,
            val sharedMetadataUUID: String,
            val unifiedEntityId: String,
            val trackingInfo: GameTrackingInfo
        ) : Event() {
            private companion object {
                private val beforeSharedMetadataUuid =
                    MenuSettingsRepository.PzK("")
                private val toStringPrefix =
                    MenuSettingsRepository.PzK("")
                private val beforeTrackingInfo =
                    MenuSettingsRepository.PzK("")
                private val beforeUnifiedEntityId =
                    MenuSettingsRepository.PzK("")
            }

            /**
             * Concatenates the fields in declaration order with fixed separators and a closing
             * parenthesis instead of the data class default.
             */
            override fun toString(): String {
                return toStringPrefix +
                    gameId +
                    beforeSharedMetadataUuid +
                    sharedMetadataUUID +
                    beforeUnifiedEntityId +
                    unifiedEntityId +
                    beforeTrackingInfo +
                    trackingInfo +
                    ')'
            }
        }

        data class OpenGameOrInPlayStore(
            val gamePackageName: String,
            val sharedMetadataUUID: String,
            val universalDeeplink: String?
        ) : Event() {
            private companion object {
                private val beforeSharedMetadataUuid =
                    MenuSettingsRepository.PzK("")
                private val toStringPrefix =
                    MenuSettingsRepository.PzK("")
                private val beforeUniversalDeeplink =
                    MenuSettingsRepository.PzK("")
            }

            /**
             * Concatenates fields in order; a null universalDeeplink comes out as the text null,
             * because Kotlin's string plus accepts nullable values.
             */
            override fun toString(): String {
                return toStringPrefix +
                    gamePackageName +
                    beforeSharedMetadataUuid +
                    sharedMetadataUUID +
                    beforeUniversalDeeplink +
                    universalDeeplink +
                    ')'
            }
        }

        data class ShowLogoutError(val status: Status, val message: String?) : Event() {
            private companion object {
                private val toStringPrefix =
                    MenuSettingsRepository.PzK("")
                private val beforeMessage =
                    MenuSettingsRepository.PzK("")
            }

            /**
             * Built the same way as the other events, with a null message rendered as null.
             */
            override fun toString(): String {
                return toStringPrefix +
                    status +
                    beforeMessage +
                    message +
                    ')'
            }
        }
    }
}
