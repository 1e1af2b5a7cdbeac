package app.provision;

/**
 * The user on the other side of a remote-control session.
 */
public class RemoteUser {
    private final int userId;
    private final String avatarUrl;
    private final String nickname;

    /**
     * The object is immutable: all fields are final and set only here, and userId has no getter.
     */
    public RemoteUser(int userId, String avatarUrl, String nickname) {
        this.userId = userId;
        this.avatarUrl = avatarUrl;
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }
}
