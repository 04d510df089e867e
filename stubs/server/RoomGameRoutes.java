package server;

/**
 * Routes of the backend stand-in registered after RoomRoutes and MoreRoutes: a path registered
 * here replaces the earlier handler of that path.
 */
class RoomGameRoutes {
    private final StubServer s;

    RoomGameRoutes(StubServer s) {
        this.s = s;
    }
}
