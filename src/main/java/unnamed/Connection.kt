package unnamed

import okhttp3.Protocol

/**
 * Encapsulates the connection between the client and the server used to carry out an individual
 * request.
 */
interface Connection {
    /**
     * Protocol used by this connection.
     */
    fun protocol(): Protocol
}
