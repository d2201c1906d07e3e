// Stand-in for a GPS device, written for GpsMgr: answers the line protocol of its gpslib4j stand-in
// ("Text" brand) on the far end of a socat pseudo-terminal pair.
package gpsunit;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps in memory, in arrival order, the WPT lines and the tracks (a TRK line and its TPT lines)
 * it is sent, and sends them back verbatim on GET. Starts empty; forgets everything on exit.
 * Usage: java gpsunit.GpsUnit PATH (e.g. the ttyGPS0.unit link made by stubs/gps-unit.sh).
 */
public class GpsUnit {
    private static final String NAME = "GpsMgr stand-in unit";

    private final List<String> waypoints = new ArrayList<String>();
    private final List<List<String>> tracks = new ArrayList<List<String>>();
    private final OutputStream out;

    private GpsUnit(OutputStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: java gpsunit.GpsUnit PATH");
            System.exit(2);
        }
        try (FileInputStream in = new FileInputStream(args[0]);
                FileOutputStream out = new FileOutputStream(args[0])) {
            new GpsUnit(out).serve(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        }
    }

    private void serve(BufferedReader in) throws IOException {
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty())
                continue;
            switch (line) {
            case "HELLO":
                answer("HELLO " + NAME);
                break;
            case "GET WAYPOINTS":
                List<String> all = new ArrayList<String>(waypoints);
                all.add(0, "COUNT " + waypoints.size());
                all.add("END");
                answer(all.toArray(new String[0]));
                break;
            case "GET TRACKS":
                List<String> lines = new ArrayList<String>();
                for (List<String> track : tracks)
                    lines.addAll(track);
                lines.add(0, "COUNT " + lines.size());
                lines.add("END");
                answer(lines.toArray(new String[0]));
                break;
            case "PUT WAYPOINTS":
                List<String> received = body(in);
                if (received == null || !received.stream().allMatch(l -> tag(l).equals("WPT"))) {
                    answer("ERR expected WPT lines then END");
                } else {
                    waypoints.addAll(received);
                    answer("OK");
                }
                break;
            case "PUT TRACK":
                List<String> track = body(in);
                if (track == null || track.isEmpty() || !tag(track.get(0)).equals("TRK")
                        || !track.subList(1, track.size()).stream().allMatch(l -> tag(l).equals("TPT"))) {
                    answer("ERR expected a TRK line, TPT lines, then END");
                } else {
                    tracks.add(track);
                    answer("OK");
                }
                break;
            default:
                answer("ERR unknown command: " + line);
            }
        }
    }

    /** The lines up to END, or null if the port closed first. */
    private static List<String> body(BufferedReader in) throws IOException {
        List<String> lines = new ArrayList<String>();
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().equals("END"))
                return lines;
            if (!line.trim().isEmpty())
                lines.add(line);
        }
        return null;
    }

    private static String tag(String line) {
        int space = line.indexOf(' ');
        return space < 0 ? line : line.substring(0, space);
    }

    private void answer(String... lines) throws IOException {
        StringBuilder text = new StringBuilder();
        for (String line : lines)
            text.append(line).append('\n');
        out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
