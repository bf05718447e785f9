package com.facebook;

/**
 * Stand-in for a Facebook profile: its e-mail and picture address.
 */
public class Profile {
    private final String email;
    private final String pictureUri;

    public Profile(String email, String pictureUri) {
        this.email = email;
        this.pictureUri = pictureUri;
    }

    public String getEmail() {
        return email;
    }

    public String getPictureUri() {
        return pictureUri;
    }
}
