/*
 * Supplies what an avatar view shows: the caller's initials stream is exposed unchanged, and the
 * profile picture comes from ProfileImageManager as an optional DrawableChange. Factory holds the
 * injected ImageService and ProfileImageManager, so a caller only passes the per-user initials and
 * email streams to create.
 */
package com.solletix.core.viewmodels

import com.solletix.core.library.api.ImageService
import com.solletix.core.library.util.ProfileImageManager
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.helpers.DrawableChange
import io.reactivex.rxjava3.core.Observable
import javax.inject.Inject

class AvatarViewModel(
    private val userInitials: Observable<String>,
    private val email: Observable<String>,
    val imageService: ImageService,
    val profileImageManager: ProfileImageManager
) {
    /** Initials for the avatar. */
    val initials: Observable<String> = userInitials

    /**
     * The stored profile picture, or an empty optional if no picture with a bitmap is stored.
     */
    fun getProfilePicture(): Observable<Optional<DrawableChange>> {
        // Each stored image becomes an optional DrawableChange. Items equal to the previous one by
        // equals are dropped, and each remaining item is re-emitted as a single Optional.
        return profileImageManager.getProfileImage()
            .map(StoredProfilePictureMapper)
            .distinctUntilChanged()
            .flatMap(DrawableChangeFilter)
    }

    class Factory @Inject constructor(
        var imageService: ImageService,
        var profileImageManager: ProfileImageManager
    ) {
        fun create(userInitials: Observable<String>, email: Observable<String>): AvatarViewModel {
            return AvatarViewModel(userInitials, email, imageService, profileImageManager)
        }
    }
}
