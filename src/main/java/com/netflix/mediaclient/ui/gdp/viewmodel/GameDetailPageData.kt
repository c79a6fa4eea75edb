/*
 * Holds everything the game detail page shows about one game as an immutable data class, and
 * replaces the generated toString with one that places a label string before each field value. The
 * labels and other strings live in private lateinit fields of the companion object. initStrings
 * fills them from GameOrientation.dxi, and the companion's init block calls it when the class is
 * first loaded. Because that happens before any instance exists, toString can read the labels
 * without an uninitialized-property failure.
 */
package com.netflix.mediaclient.ui.gdp.viewmodel

import com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory.ContentAdvisory

/**
 * Contains the data of the game detail page.
 */
data class GameDetailPageData(
        // The url of the portrait billboard image
        val portraitBillboardImageUrl: String,
        // The url of the landscape billboard image
        val landscapeBillboardImageUrl: String,
        // The url of the app icon image
        val appIconImageUrl: String,
        // The name of the game
        val gameName: String,
        // The name of the sub-game, if available.
        val subGameName: String?,
        // The synopsis of the game
        val synopsis: String,
        // The supplemental message
        val supplementalMessage: String,
        // The list of media urls
        val mediaList: List<String>,
        // The list of related games.
        val relatedGames: List<SimilarGame>,
        // The content advisory data.
        val advisory: ContentAdvisory,
        // The certification description string. Null if not available.
        val certificationDescription: String?,
        // The more game details.
        val moreGameDetails: MoreGameDetailsData,
        // The package name of the game
        val packageName: String,
        // The orientation of the game
        val orientation: GameOrientation,
        val sharedUuid: String,
        val sharedMetadataUUID: String?
) {
    /**
     * Strings here are shared by every instance. Reading any of them before initStrings has
     * assigned it throws UninitializedPropertyAccessException, because each one is lateinit.
     */
    companion object {
        // intermediate strings
        private lateinit var toStringPrefix:                         String
        // paramNames
        private lateinit var appIconImageUrlParamName:               String
        /**
         * Like toStringPrefix, these names are each assigned once per initStrings pass, from
         * GameOrientation.dxi.
         */
        private lateinit var landscapeBillboardImageUrlParamName:    String
        private lateinit var portraitBillboardImageUrlParamName:     String
        private lateinit var gameNameParamName:                      String
        private lateinit var synopsisParamName:                      String
        private lateinit var supplementalMessageParamName:           String
        private lateinit var mediaListParamName:                     String
        private lateinit var relatedGamesParamName:                  String
        private lateinit var moreGameDetailsParamName:               String
        private lateinit var packageNameParamName:                   String
        private lateinit var orientationParamName:                   String
        private lateinit var sharedUuidParamName:                    String
        private lateinit var advisoryParamName:                      String
        // labels
        private lateinit var subGameNameLabel:                       String
        /**
         * Each label is appended in toString right before the value it introduces. The portrait
         * URL has no label because toStringPrefix sits directly before that value.
         */
        private lateinit var certificationDescriptionLabel:          String
        private lateinit var gameNameLabel:                          String
        private lateinit var appIconLabel:                           String
        private lateinit var landscapeBillboardImageUrlLabel:        String
        private lateinit var synopsisLabel:                          String
        private lateinit var relatedGamesLabel:                      String
        private lateinit var supplementalMessageLabel:               String
        private lateinit var mediaListLabel:                         String
        private lateinit var advisoryLabel:                          String
        private lateinit var moreGameDetailsLabel:                   String
        private lateinit var packageNameLabel:                       String
        private lateinit var orientationLabel:                       String
        private lateinit var sharedUuidLabel:                        String
        private lateinit var sharedMetadataUUIDLabel:                String
        @JvmStatic
        fun initStrings(isForceReInit: Boolean) {
            // When forced, a non-forced pass runs first and assigns every field, and then the rest
            // of this call assigns them all again. So a forced call writes each field twice, and
            // the recursion stops after one level because the inner call passes false.
            if (isForceReInit) initStrings(false)
            // intermediate strings
            toStringPrefix = GameOrientation.dxi("")
            // paramNames
            appIconImageUrlParamName = GameOrientation.dxi("")
            landscapeBillboardImageUrlParamName = GameOrientation.dxi("")
            portraitBillboardImageUrlParamName = GameOrientation.dxi("")
            gameNameParamName = GameOrientation.dxi("")
            synopsisParamName = GameOrientation.dxi("")
            supplementalMessageParamName = GameOrientation.dxi("")
            mediaListParamName = GameOrientation.dxi("")
            relatedGamesParamName = GameOrientation.dxi("")
            moreGameDetailsParamName = GameOrientation.dxi("")
            packageNameParamName = GameOrientation.dxi("")
            orientationParamName = GameOrientation.dxi("")
            sharedUuidParamName = GameOrientation.dxi("")
            advisoryParamName = GameOrientation.dxi("")
            // labels
            subGameNameLabel = GameOrientation.dxi("")
            certificationDescriptionLabel = GameOrientation.dxi("")
            gameNameLabel = GameOrientation.dxi("")
            appIconLabel = GameOrientation.dxi("")
            landscapeBillboardImageUrlLabel = GameOrientation.dxi("")
            synopsisLabel = GameOrientation.dxi("")
            relatedGamesLabel = GameOrientation.dxi("")
            supplementalMessageLabel = GameOrientation.dxi("")
            mediaListLabel = GameOrientation.dxi("")
            advisoryLabel = GameOrientation.dxi("")
            moreGameDetailsLabel = GameOrientation.dxi("")
            packageNameLabel = GameOrientation.dxi("")
            orientationLabel = GameOrientation.dxi("")
            sharedUuidLabel = GameOrientation.dxi("")
            sharedMetadataUUIDLabel = GameOrientation.dxi("")
        }
        /**
         * This runs once, when the companion is initialized. That happens before any
         * GameDetailPageData is constructed, so every lateinit field is set by the time toString
         * can run.
         */
        init {
            // Passing false assigns each field a single time, with no extra pass.
            initStrings(false)
        }
    }

    /**
     * Values appear in the same order as the constructor parameters, from
     * portraitBillboardImageUrl to sharedMetadataUUID. A nullable field that is null, such as
     * subGameName, appears as the text null, because StringBuilder appends null that way. The
     * lists, advisory, moreGameDetails and orientation are written with their own toString output.
     */
    override fun toString(): String {
        // The builder starts from toStringPrefix, so the prefix comes first and is followed
        // directly by the portrait URL.
        val builder = StringBuilder(toStringPrefix)
        // The first chain stops after the moreGameDetails label, and the next chain appends its
        // value.
        builder
                .append(portraitBillboardImageUrl)
                .append(landscapeBillboardImageUrlLabel)
                .append(landscapeBillboardImageUrl)
                .append(appIconLabel)
                .append(appIconImageUrl)
                .append(gameNameLabel)
                .append(gameName)
                .append(subGameNameLabel)
                .append(subGameName)
                .append(synopsisLabel)
                .append(synopsis)
                .append(supplementalMessageLabel)
                .append(supplementalMessage)
                .append(mediaListLabel)
                .append(mediaList)
                .append(relatedGamesLabel)
                .append(relatedGames)
                .append(advisoryLabel)
                .append(advisory)
                .append(certificationDescriptionLabel)
                .append(certificationDescription)
                .append(moreGameDetailsLabel)
        // This chain appends to the same builder, so splitting the appends in two changes nothing
        // in the result.
        builder
                .append(moreGameDetails)
                .append(packageNameLabel)
                .append(packageName)
                .append(orientationLabel)
                .append(orientation)
                .append(sharedUuidLabel)
                .append(sharedUuid)
                .append(sharedMetadataUUIDLabel)
                .append(sharedMetadataUUID)
                .append(')')
        // A closing parenthesis is appended just before this, so the text ends right after
        // sharedMetadataUUID, or after null when that field is null.
        return builder.toString()
    }
}
