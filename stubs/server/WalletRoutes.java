package server;

/**
 * Routes of the backend stand-in registered after RoomRoutes and MoreRoutes: a path registered
 * here replaces the earlier handler of that path.
 */
class WalletRoutes {
    private final StubServer s;

    WalletRoutes(StubServer s) {
        this.s = s;
    }
}
