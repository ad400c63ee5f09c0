package app.net.socket.buffer;

import com.koushikdutta.async.util.Allocator;

/**
 * Sizes each read's buffer after the bytes the previous reads brought (track); AndroidAsync's
 * allocator.
 */
public class BufferAllocator extends Allocator {
}
