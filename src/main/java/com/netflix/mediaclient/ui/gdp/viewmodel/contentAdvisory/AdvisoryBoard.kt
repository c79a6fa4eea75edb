package com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory

/** The boards that rate games; each one with icons has its own provider. */
enum class AdvisoryBoard {
    ACB,
    BBFC,
    BRAZIL,
    BR_PLAY,
    ES,
    ESRB,
    GRAC,
    IARC,
    NZ,
    PEGI,
    USK,
}
