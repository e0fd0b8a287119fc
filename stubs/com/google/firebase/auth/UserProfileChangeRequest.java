package com.google.firebase.auth;

import android.net.Uri;

/**
 * Stand-in for Firebase Auth's UserProfileChangeRequest, which is not served here: the name and
 * photo that FirebaseUser.updateProfile sets.
 */
public class UserProfileChangeRequest {

    String displayName;
    boolean displayNameSet;
    Uri photoUri;
    boolean photoUriSet;

    private UserProfileChangeRequest() {
    }

    public static class Builder {
        private final UserProfileChangeRequest request = new UserProfileChangeRequest();

        public Builder setDisplayName(String displayName) {
            request.displayName = displayName;
            request.displayNameSet = true;
            return this;
        }

        public Builder setPhotoUri(Uri photoUri) {
            request.photoUri = photoUri;
            request.photoUriSet = true;
            return this;
        }

        public UserProfileChangeRequest build() {
            return request;
        }
    }
}
