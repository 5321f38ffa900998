/*
 * Stand-in for a host the client's terminal view logs on to: a line mode console on this machine
 * that answers a few commands from the portal's data. Written from the client's terminal session
 * (TerminalSession) in this project.
 */
package standin.portal;

import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Serves each connection on its own thread: a greeting and a prompt, then one answer a line:
 * SYSTEMS (the managed systems and their status), EVENTS (the open situation events), TIME,
 * OFFLINE and ONLINE system (takes it offline or brings it back), REMOVE and ADD system (takes its
 * items out of the navigator or puts them back), HELP, and LOGOFF, which ends the session.
 */
final class Console implements Runnable
{
    private final Portal portal;
    private final ServerSocket server;

    Console(Portal portal, int port) throws IOException
    {
        this.portal = portal;
        this.server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
    }

    void start()
    {
        Thread t = new Thread(this, "portal console");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void run()
    {
        while (true) {
            try {
                final Socket s = server.accept();
                Thread session = new Thread(() -> serve(s), "portal console session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s)
    {
        try (Socket socket = s;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
            out.print("Portal console. Type HELP for the commands.\r\n> ");
            out.flush();
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String command = line.trim().toUpperCase();
                if (command.equals("LOGOFF") || command.equals("QUIT")) {
                    out.print("Session ended.\r\n");
                    out.flush();
                    return;
                }
                String[] words = line.trim().split("\\s+", 2);
                out.print((words.length == 2 ? system(words[0].toUpperCase(), words[1]) : answer(command)) + "> ");
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private String answer(String command)
    {
        StringBuilder b = new StringBuilder();
        switch (command) {
        case "":
            break;
        case "SYSTEMS":
            for (Object o : portal.all("MANAGEDSYSTEMS/-16602/")) {
                PBased m = (PBased) o;
                b.append(String.format("%-20s %s\r\n", m.getProperty("-1020"), m.getProperty("-1034", "")));
            }
            break;
        case "EVENTS":
            for (Object o : portal.all("EVENT/STATEEVENT/")) {
                MappedEvent e = (MappedEvent) o;
                b.append(String.format("%-20s %-20s %s\r\n", e.sourceId, e.supplierId, e.text));
            }
            break;
        case "TIME":
            b.append(new java.util.Date()).append("\r\n");
            break;
        case "HELP":
            b.append("SYSTEMS  the managed systems\r\nEVENTS   the open situation events\r\n")
             .append("TIME     the time of the portal\r\nOFFLINE system, ONLINE system   take it offline, bring it back\r\n")
             .append("REMOVE system, ADD system   take it out of the navigator, put it back\r\n")
             .append("LOGOFF   end the session\r\n");
            break;
        default:
            b.append("Unknown command: ").append(command).append("\r\n");
            break;
        }
        return b.toString();
    }

    /** A command on a managed system (OFFLINE, ONLINE, REMOVE, ADD). */
    private String system(String command, String system)
    {
        switch (command) {
        case "OFFLINE":
        case "ONLINE":
            return Systems.setOnline(portal, system, command.equals("ONLINE")) + "\r\n";
        case "REMOVE":
            return Systems.remove(portal, system) + "\r\n";
        case "ADD":
            return Systems.add(portal, system) + "\r\n";
        default:
            return "Unknown command: " + command + "\r\n";
        }
    }
}
