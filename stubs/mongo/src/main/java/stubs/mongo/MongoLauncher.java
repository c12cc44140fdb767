package stubs.mongo;

import java.net.InetSocketAddress;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Stand-in for MongoDB: mongo-java-server with its in-memory backend on 127.0.0.1, port from the
 * first argument or the system property mongo.port (default 27017). It serves until the process
 * ends; the data goes with it.
 */
public class MongoLauncher {

    public static MongoServer start(int port) {
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind(new InetSocketAddress("127.0.0.1", port));
        return server;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("mongo.port", 27017);
        start(port);
        System.out.println("MongoDB stand-in on 127.0.0.1:" + port);
    }
}
