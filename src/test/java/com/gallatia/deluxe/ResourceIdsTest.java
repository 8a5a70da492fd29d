/*
 * Finds the R.java that aapt generated under target/aapt/gen and scans it with one regex. Each
 * nested class declaration sets the current resource type, and each int or int[] constant after it
 * is compared by reflection with the same field in every committed R class that has that nested
 * type. Only the two non-app packages may lack a field; the app's R must have all of them. Over
 * 100 values must be compared, so an empty or unmatched file fails the test.
 */
package com.gallatia.deluxe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** The R that aapt makes from src/main/res agrees with the three committed R classes. */
public class ResourceIdsTest {

    @Test
    public void aaptIdsEqualCommittedR() throws Exception {
        Path gen;
        try (Stream<Path> s = Files.walk(Paths.get("target/aapt/gen"))) {
            // Throws if aapt has produced no R.java, so the build must run aapt before this test.
            gen = s.filter(p -> p.endsWith("R.java")).findFirst().get();
        }
        String type = null;
        int checked = 0;
        // Group 1 is a nested class name, group 2 is "[]" for arrays, group 3 is the field name
        // and group 4 is the value text without braces: "public static final int[] X = { 0x1, 0x2
        // };" gives group 4 " 0x1, 0x2 ".
        Matcher m = Pattern.compile("public static final class (\\w+)|public static final int(\\[\\])? (\\w+)\\s*=\\s*\\{?([^;}]*)\\}?;")
                .matcher(new String(Files.readAllBytes(gen)));
        while (m.find()) {
            if (m.group(1) != null) {
                type = m.group(1);
                continue;
            }
            for (String pkg : new String[]{"com.minetro.MineTroRescue.gallatia.birdbubble.bird", "com.obsadex.adv", "com.obsadex.appwall"}) {
                Class<?> c;
                try {
                    c = Class.forName(pkg + ".R$" + type);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                java.lang.reflect.Field f;
                try {
                    f = c.getField(m.group(3));
                } catch (NoSuchFieldException e) {
                    assertTrue(type + "." + m.group(3) + " missing from the app R", pkg.startsWith("com.obsadex"));
                    continue;
                }
                if (m.group(2) != null) {
                    assertArrayEquals(pkg + " " + type + "." + m.group(3), parseArray(m.group(4)), (int[]) f.get(null));
                } else {
                    // Long.decode, then a cast, so hex ids from 0x80000000 up keep their bit
                    // pattern where Integer.decode would throw.
                    assertEquals(pkg + " " + type + "." + m.group(3), (int) Long.decode(m.group(4).trim()).longValue(), f.getInt(null));
                }
                checked++;
            }
        }
        assertTrue(checked > 100);
    }

    private static int[] parseArray(String s) {
        // An empty array "{}" gives blank text, which must become a zero-length array: split would
        // give one empty part that decode rejects.
        String[] parts = s.trim().isEmpty() ? new String[0] : s.split(",");
        int[] out = new int[parts.length];
        for (int i = 0; i < parts.length; i++) out[i] = (int) Long.decode(parts[i].trim()).longValue();
        return out;
    }
}
