/*
 * The kinds of rows an about list can show.
 */
package com.pribevel.enums

enum class EAboutRowType {
    APP_VERSION, PRIVACY_POLICY, FIREBASE_TOKEN, CREDIT, WRITE_US
}
