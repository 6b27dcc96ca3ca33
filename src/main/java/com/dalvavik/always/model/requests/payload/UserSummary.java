/*
 * Holds a user's profile summary in public fields that callers can reach directly or through
 * accessors. It is serializable, and two summaries are equal exactly when their pk values match,
 * whatever the other fields hold.
 */
package com.dalvavik.always.model.requests.payload;

import java.io.Serializable;
import java.util.Objects;

public class UserSummary implements Serializable {

    public boolean is_verified;
    public String profile_pic_id;
    public boolean is_favorite;
    public boolean is_private;
    public String username;
    /**
     * This is the only field equals and hashCode use, so changing it on a summary already used as
     * a hash key leaves that summary in the wrong bucket.
     */
    public long pk;
    public String profile_pic_url;
    public boolean has_anonymous_profile_picture;
    public String full_name;

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setHas_anonymous_profile_picture(boolean has_anonymous_profile_picture) {
        this.has_anonymous_profile_picture = has_anonymous_profile_picture;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public void setProfile_pic_id(String profile_pic_id) {
        this.profile_pic_id = profile_pic_id;
    }

    public void setProfile_pic_url(String profile_pic_url) {
        this.profile_pic_url = profile_pic_url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void set_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void set_private(boolean is_private) {
        this.is_private = is_private;
    }

    public void set_verified(boolean is_verified) {
        this.is_verified = is_verified;
    }

    public boolean is_verified() {
        return this.is_verified;
    }

    public String getProfile_pic_id() {
        return this.profile_pic_id;
    }

    public boolean is_favorite() {
        return this.is_favorite;
    }

    public boolean is_private() {
        return this.is_private;
    }

    public String getUsername() {
        return this.username;
    }

    public long getPk() {
        return this.pk;
    }

    public String getProfile_pic_url() {
        return this.profile_pic_url;
    }

    public boolean isHas_anonymous_profile_picture() {
        return this.has_anonymous_profile_picture;
    }

    public String getFull_name() {
        return this.full_name;
    }

    /**
     * Leaves the booleans false, pk at 0 and the strings null, so any two freshly built summaries
     * are equal.
     */
    public UserSummary() {
    }

    /**
     * The hash is that of pk alone, as equality is.
     */
    @Override
    public int hashCode() {
        // For pk 42 this gives 31 * 1 + 42 = 73, since a long that fits in 32 bits hashes to its
        // own value.
        return Objects.hash(this.pk);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // The instanceof test also rejects null, and it lets a subclass instance compare equal
        // when its pk matches.
        if (!(o instanceof UserSummary)) return false;
        final UserSummary other = (UserSummary) o;
        return this.pk == other.getPk();
    }

    @Override
    public String toString() {
        // super.toString is the Object form, the class name plus an identity hash, so two equal
        // summaries still print differently; null strings print as the word null.
        return "UserSummary(super=" + super.toString() + ", is_verified=" + this.is_verified() + ", profile_pic_id=" + this.getProfile_pic_id() + ", is_favorite=" + this.is_favorite() + ", is_private=" + this.is_private() + ", username=" + this.getUsername() + ", pk=" + this.getPk() + ", profile_pic_url=" + this.getProfile_pic_url() + ", has_anonymous_profile_picture=" + this.isHas_anonymous_profile_picture() + ", full_name=" + this.getFull_name() + ")";
    }
}
