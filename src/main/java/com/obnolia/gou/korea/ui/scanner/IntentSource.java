package com.obnolia.gou.korea.ui.scanner;

/*
 * The source of an intent that was used to instantiate this Activity.
 */
enum IntentSource {
    /**
     * Tells how this Activity was started; NONE means no known source.
     */
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE
}
