// Stand-in for the gpslib4j library, written for GpsMgr: the "Text" unit, spoken to with a line protocol.
package com.diddlebits.gpslib4j;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * One exchange with the unit at a time. A pump thread turns the port's bytes into lines; the
 * reader thread takes lines and requests from one queue, in order, delivers every callback and
 * ends an exchange after TIMEOUT ms without an expected line (a queue poll, not a read timeout).
 */
final class TextGPS extends GPS {
    static final String BRAND = "Text";
    private static final long TIMEOUT = 5000;

    private enum Kind { HELLO, TRACKS, WAYPOINTS, SEND }

    private enum Type { START, ARMED, CANCEL, FAIL, LINE, CLOSED }

    /** One exchange; ends in exactly one transferComplete or errorReceived. */
    private static final class Operation {
        final Kind kind;
        final int size;
        final CompletableFuture<Void> done = new CompletableFuture<Void>();
        boolean counted;
        boolean inTrack;

        Operation(Kind kind, int size) {
            this.kind = kind;
            this.size = size;
        }
    }

    private static final class Event {
        final Type type;
        final Operation op;
        final String line;
        final Exception error;

        Event(Type type, Operation op, String line, Exception error) {
            this.type = type;
            this.op = op;
            this.line = line;
            this.error = error;
        }
    }

    private final InputStream in;
    private final OutputStream out;
    private final TextFactory factory = new TextFactory();
    private final BlockingQueue<Event> events = new LinkedBlockingQueue<Event>();
    /** An exchange is under way; guarded by this. */
    private boolean busy;

    TextGPS(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    /** Starts the threads and greets the unit, without waiting for the answer. */
    void connect() {
        start(this::pump, "GPS port pump");
        start(this::read, "GPS reader");
        Operation op = begin(Kind.HELLO, 0);
        try {
            write(Collections.singletonList("HELLO"));
        } catch (IOException e) {
            events.add(new Event(Type.FAIL, op, null, e));
        }
    }

    private static void start(Runnable body, String name) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    public IGPSFactory getFactory() {
        return factory;
    }

    public void requestTracks() throws IOException {
        request(Kind.TRACKS, "GET TRACKS");
    }

    public void requestWaypoints() throws IOException {
        request(Kind.WAYPOINTS, "GET WAYPOINTS");
    }

    public void sendTrack(ITrackpointHeader header, List<ITrackpoint> points) throws IOException {
        List<String> lines = new ArrayList<String>();
        lines.add("PUT TRACK");
        try {
            lines.add(Records.format("TRK", header));
            for (ITrackpoint point : points)
                lines.add(Records.format("TPT", point));
        } catch (InvalidFieldValue e) {
            throw new IOException(e.getMessage(), e);
        }
        lines.add("END");
        send(lines);
    }

    public void sendWaypoints(List<IWaypoint> waypoints) throws IOException {
        List<String> lines = new ArrayList<String>();
        lines.add("PUT WAYPOINTS");
        try {
            for (IWaypoint waypoint : waypoints)
                lines.add(Records.format("WPT", waypoint));
        } catch (InvalidFieldValue e) {
            throw new IOException(e.getMessage(), e);
        }
        lines.add("END");
        send(lines);
    }

    private void request(Kind kind, String line) throws IOException {
        Operation op = begin(kind, 0);
        try {
            write(Collections.singletonList(line));
        } catch (IOException e) {
            // the caller learns it from the exception, so no callback follows
            events.add(new Event(Type.CANCEL, op, null, null));
            throw e;
        }
    }

    /** Writes the lines, then waits for the unit's OK. */
    private void send(List<String> lines) throws IOException {
        Operation op = begin(Kind.SEND, lines.size() - 2);
        try {
            write(lines);
        } catch (IOException e) {
            events.add(new Event(Type.FAIL, op, null, e));
            throw e;
        }
        events.add(new Event(Type.ARMED, op, null, null));
        try {
            op.done.get(2 * TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            throw cause instanceof IOException ? (IOException) cause : new IOException(cause);
        } catch (TimeoutException e) {
            throw new IOException("no answer from the GPS");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }
    }

    /** Waits for the previous exchange to end, then queues this one. */
    private Operation begin(Kind kind, int size) {
        synchronized (this) {
            boolean interrupted = false;
            while (busy) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            busy = true;
            if (interrupted)
                Thread.currentThread().interrupt();
        }
        Operation op = new Operation(kind, size);
        events.add(new Event(Type.START, op, null, null));
        return op;
    }

    private synchronized void release() {
        busy = false;
        notifyAll();
    }

    private void write(List<String> lines) throws IOException {
        StringBuilder text = new StringBuilder();
        for (String line : lines)
            text.append(line).append('\n');
        synchronized (out) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    /** Pump thread: splits the port's bytes into lines ("\n", "\r\n"). */
    private void pump() {
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        try {
            int n;
            while ((n = in.read(buffer)) >= 0) {
                for (int i = 0; i < n; i++) {
                    if (buffer[i] != '\n') {
                        line.write(buffer[i]);
                        continue;
                    }
                    String text = line.toString(StandardCharsets.UTF_8);
                    line.reset();
                    if (text.endsWith("\r"))
                        text = text.substring(0, text.length() - 1);
                    events.add(new Event(Type.LINE, null, text, null));
                }
            }
            events.add(new Event(Type.CLOSED, null, null, new EOFException("the GPS port was closed")));
        } catch (IOException e) {
            events.add(new Event(Type.CLOSED, null, null, e));
        }
    }

    /** Reader thread: runs the exchanges and delivers every callback. */
    private void read() {
        Operation current = null;
        long deadline = 0;
        Exception closed = null;
        while (true) {
            Event event;
            try {
                if (current != null && deadline > 0) {
                    event = events.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
                    if (event == null) {
                        finish(current, new IOException("no answer from the GPS within " + TIMEOUT / 1000 + " s"
                                + (closed != null ? " (" + closed.getMessage() + ")" : "")));
                        current = null;
                        continue;
                    }
                } else {
                    event = events.take();
                }
            } catch (InterruptedException e) {
                return;
            }
            switch (event.type) {
            case START:
                current = event.op;
                // a send is timed from the end of its writing
                deadline = current.kind == Kind.SEND ? 0 : System.currentTimeMillis() + TIMEOUT;
                if (current.kind == Kind.SEND)
                    for (ITransferListener l : transferListeners)
                        call(() -> l.transferStarted(event.op.size));
                break;
            case ARMED:
                if (event.op == current)
                    deadline = System.currentTimeMillis() + TIMEOUT;
                break;
            case CANCEL:
                if (event.op == current) {
                    current = null;
                    release();
                }
                break;
            case FAIL:
                if (event.op == current) {
                    finish(current, event.error);
                    current = null;
                }
                break;
            case CLOSED:
                closed = event.error;
                if (current != null)
                    finish(current, closed);
                current = null;
                break;
            case LINE:
                if (current == null || event.line.isEmpty())
                    break; // nobody waits for it
                try {
                    if (handle(current, event.line)) {
                        finish(current, null);
                        current = null;
                    } else if (deadline > 0) {
                        deadline = System.currentTimeMillis() + TIMEOUT;
                    }
                } catch (Exception e) {
                    finish(current, e);
                    current = null;
                }
                break;
            }
        }
    }

    /** Handles a line of the current exchange; true when it ends it, an exception on an error. */
    private boolean handle(Operation op, String line) throws Exception {
        String tag = Records.tag(line);
        if (tag.equals("ERR"))
            throw new IOException("GPS error: " + line.substring(tag.length()).trim());
        switch (op.kind) {
        case HELLO:
            if (tag.equals("HELLO"))
                return true;
            break;
        case SEND:
            if (line.equals("OK"))
                return true;
            break;
        default:
            if (!op.counted) {
                if (tag.equals("COUNT")) {
                    int count;
                    try {
                        count = Integer.parseInt(line.substring(tag.length()).trim());
                    } catch (NumberFormatException e) {
                        break;
                    }
                    op.counted = true;
                    for (ITransferListener l : recipients(op.kind))
                        call(() -> l.transferStarted(count));
                    return false;
                }
            } else if (line.equals("END")) {
                return true;
            } else if (op.kind == Kind.TRACKS && tag.equals("TRK")) {
                ITrackpointHeader header = Records.parse(line, new TextTrackpointHeader());
                op.inTrack = true;
                for (ITrackpointListener l : trackListeners)
                    call(() -> l.trackpointHeaderReceived(header));
                return false;
            } else if (op.kind == Kind.TRACKS && tag.equals("TPT") && op.inTrack) {
                ITrackpoint point = Records.parse(line, new TextTrackpoint());
                if (point.getPosition() == null)
                    throw new IOException("track point without position: " + line);
                for (ITrackpointListener l : trackListeners)
                    call(() -> l.trackpointReceived(point));
                return false;
            } else if (op.kind == Kind.WAYPOINTS && tag.equals("WPT")) {
                IWaypoint waypoint = Records.parse(line, new TextWaypoint());
                if (waypoint.getPosition() == null)
                    throw new IOException("waypoint without position: " + line);
                for (IWaypointListener l : waypointListeners)
                    call(() -> l.waypointReceived(waypoint));
                return false;
            }
        }
        throw new IOException("unexpected line from the GPS: " + line);
    }

    /** Ends an exchange: one transferComplete, or one errorReceived when error is set. */
    private void finish(Operation op, Exception error) {
        for (ITransferListener l : recipients(op.kind)) {
            if (error == null)
                call(l::transferComplete);
            else
                call(() -> l.errorReceived(error));
        }
        release();
        if (error == null)
            op.done.complete(null);
        else
            op.done.completeExceptionally(error);
    }

    /** The transfer listeners, then those of the exchange's kind, each once. */
    private List<ITransferListener> recipients(Kind kind) {
        List<ITransferListener> all = new ArrayList<ITransferListener>(transferListeners);
        List<? extends ITransferListener> more = kind == Kind.TRACKS ? trackListeners
                : kind == Kind.WAYPOINTS ? waypointListeners : Collections.<ITransferListener>emptyList();
        for (ITransferListener l : more)
            if (!all.contains(l))
                all.add(l);
        return all;
    }

    /** A failing listener must not stop the reader thread. */
    private static void call(Runnable callback) {
        try {
            callback.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
