package app.net.socket;

/**
 * The queue of byte buffers that sockets read into and write from; AndroidAsync's list with its
 * buffer pool (reclaim).
 */
public class ByteBufferList extends com.koushikdutta.async.ByteBufferList {
}
