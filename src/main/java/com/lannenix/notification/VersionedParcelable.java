/*
 * Empty marker interface that CustomVersionedParcelable implements.
 */
package com.lannenix.notification;

public interface VersionedParcelable {
}
