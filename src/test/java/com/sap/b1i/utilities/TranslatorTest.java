/*
 * Runs Translator's options through files in the working directory: translate writes input.txt,
 * calls main with one option and returns output.txt's lines. Decorator reads its key from the
 * current key file at each encryption and decryption.
 */
package com.sap.b1i.utilities;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.b1i.utilities2.Decorator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The Translator's options, reading input.txt and writing output.txt in the working directory.
 */
class TranslatorTest {

    static List translate(String opt, List lines) throws Exception {
        Files.write(Path.of("input.txt"), lines);
        Translator.main(new String[] {opt});
        return Files.readAllLines(Path.of("output.txt"));
    }

    @Test
    void encryptsThenDecryptsTheLines() throws Exception {
        // The empty line checks that an empty value round-trips too.
        List clear = List.of("secret", "pass word", "");
        List enc = translate("-E", clear);
        assertEquals(3, enc.size());
        for (int i = 0; i < 3; i++)
            assertNotEquals(clear.get(i), enc.get(i));
        assertEquals(clear, translate("-D", enc));
    }

    @Test
    void refusesValuesNotMadeByEncryptAndTheOldEncryption() {
        // Both a line without the mark under -D and the -B option must throw.
        assertThrows(RuntimeException.class, () -> translate("-D", List.of("plain")));
        assertThrows(RuntimeException.class, () -> translate("-B", List.of("plain")));
    }

    @Test
    void keyFileChangesTheKey() throws Exception {
        File key = File.createTempFile("enc", ".key");
        key.deleteOnExit();
        Files.writeString(key.toPath(), "another key");
        // Made while no key file is set, so under the default key.
        final String byDefault = new Decorator().handle("secret");
        Translator.setEncKeyFilePath(key.getPath());
        try {
            assertEquals("secret", Translator.translateFrom(new Decorator().handle("secret")));
            assertThrows(RuntimeException.class, () -> Translator.translateFrom(byDefault));
        } finally {
            // Resetting to null restores the default key for later tests, which the last assertion
            // confirms.
            Translator.setEncKeyFilePath(null);
        }
        assertEquals("secret", Translator.translateFrom(byDefault));
    }
}
