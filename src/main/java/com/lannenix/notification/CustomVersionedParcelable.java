/*
 * Gives VersionedParcelable subclasses empty before- and after-parceling hooks.
 */
package com.lannenix.notification;

public abstract class CustomVersionedParcelable implements VersionedParcelable {
    public void onPreParceling(boolean isStream) {
    }

    public void onPostParceling() {
    }
}
