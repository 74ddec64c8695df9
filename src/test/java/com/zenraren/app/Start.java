package com.zenraren.app;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The start (see README): the app on its host, driven by commands one a line from the file named by
 * -Dcommands (the start script hands on standard input through a pipe):
 * show | tap ID-OR-TEXT | press ID-OR-TEXT | type ID-OR-TEXT TEXT | swipe left|right | scroll down|up | pull |
 * pick FILE.png | back | wait MS | shot FILE.png | quit
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
    @Test
    public void run() throws IOException {
        Device device = new Device();
        System.out.print(device.waitMs(0).screen());
        try (BufferedReader in = new BufferedReader(new FileReader(System.getProperty("commands")))) {
            String line;
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                String[] words = line.trim().split(" ", 2);
                String arg = words.length > 1 ? words[1] : "";
                System.out.println("> " + line.trim());
                try {
                    switch (words[0]) {
                        case "tap": device.tap(arg); break;
                        case "press": device.press(arg); break;
                        case "type":
                            String[] parts = arg.split(" ", 2);
                            device.type(parts[0], parts.length > 1 ? parts[1] : "");
                            break;
                        case "back": device.back(); break;
                        case "swipe": device.swipe(arg); break;
                        case "scroll": device.scroll(arg); break;
                        case "pull": device.pull(); break;
                        case "pick": device.pick(arg); break;
                        case "wait": device.waitMs(Long.parseLong(arg)); break;
                        case "shot": device.shot(arg); System.out.println("saved " + arg); break;
                        case "show": case "": break;
                        default: System.out.println("commands: show, tap X, press X, type X TEXT, swipe left|right, scroll down|up, pull,"
                                + " pick FILE, back, wait MS, shot FILE, quit");
                    }
                } catch (RuntimeException | IOException e) {
                    System.out.println("! " + e);
                }
                System.out.print(device.screen());
                System.out.flush();
            }
        }
    }
}
