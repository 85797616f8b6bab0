/*
 * Converts passwords between clear text and their encrypted form. translateTo always throws.
 * translateFrom returns the clear text only when Decorator.check changes the value it is given.
 * main is a batch tool: it reads input.txt line by line, converts each line according to the -E,
 * -B or -D option, and writes the results to output.txt.
 */
package com.sap.b1i.utilities;

import com.sap.b1i.utilities2.Decorator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * B1iP Translation between human readable passwords and their encrypted form.
 *
 * The old encryption method using the native libraries must not be used any more, therefore it
 * throws errors now. Decryption is only possible for values the Decorator can handle.
 */
public class Translator {

//----------------------------------------------------------------------------------------------------------------------
//-- Encryption with the native library is no longer supported
//---------------------------------------------------------------------------------------------------------------------
    public static String translateTo(String humanreadable)
    { throw new RuntimeException("Password-encryption using the B1iTranslatorNative library is not supported any more!");
	}

//----------------------------------------------------------------------------------------------------------------------
//-- Converts the 'B1ichar' to clear text via the Decorator
//---------------------------------------------------------------------------------------------------------------------
    public static String translateFrom(String b1ichar)
    {   Decorator dec = new Decorator();

        // Any exception raised by check, including a NullPointerException from a null result, is
        // wrapped in a RuntimeException.
        try {   String ret = dec.check(b1ichar);
        		// If check returns the input unchanged, the value counts as not decodable and
        		// control falls through to the exception below.
        		if (!ret.equals(b1ichar)) return ret;
        } catch (Exception ex) { throw new RuntimeException(ex); }

        throw new RuntimeException("Password-decryption using the B1iTranslatorNative library not supported any more!");
    }

    /**
     * The path is passed straight to Decorator's static setter, so this method keeps no state of
     * its own.
     */
    public static void setEncKeyFilePath(String encKeyFilePath) {
        Decorator.setEncKeyFilePath(encKeyFilePath);
    }

// ---------------------------------------------------------------------------------------
    public static void main(String[] args) {

    if (args.length < 1) {
        System.out.println("Please specify the first option as -E (encrypt new Java style) or -B (encrypt old B1 style) or -D (decrypt)");
        return;
    }
    String opt = args[0].trim();
    // The option is trimmed and compared without regard to case, so " -d" is accepted as -D.
    if (!(opt.equalsIgnoreCase("-E") || opt.equalsIgnoreCase("-B") || opt.equalsIgnoreCase("-D"))) {
        System.out.println("Please specify the first option as -E (encrypt new Java style) or -B (encrypt old B1 style) or -D (decrypt)");
        return;
    }

    BufferedReader in  = null;
    // The file name is relative to the working directory.
    try {
        in = new BufferedReader(new FileReader("input.txt"));
    } catch(FileNotFoundException e) {
        System.out.println("Cannot find the input file \"input.txt\"");
        return;
    }

    BufferedWriter out = null;
    try {
        // FileWriter truncates an existing output.txt, so earlier results are lost even if
        // conversion then fails.
        out = new BufferedWriter(new FileWriter("output.txt"));
    } catch(IOException e) {
        e.printStackTrace();
        return;
    }

    // The loop ends at end of input or on the first read, encode or write error, and the streams
    // are still closed below.
    while(true) {
        String l = null;
        try {
            l = in.readLine();
        } catch(IOException e) {
            e.printStackTrace();
            break;
        }
        if (l == null) break;
        String s = "";
        if (opt.equalsIgnoreCase("-E")) {
            try {
                // A new Decorator is created for each line; an exception from it stops processing,
                // but the lines already written are kept.
                Decorator dec = new Decorator();
                s = dec.handle(l);
            } catch(Exception e) {
                e.printStackTrace();
                break;
            }
        } else if (opt.equalsIgnoreCase("-B")) {
            // translateTo always throws, so this uncaught RuntimeException leaves main on the
            // first line.
            s = translateTo(l);
        } else if (opt.equalsIgnoreCase("-D")) {
            // translateFrom throws for any line that check leaves unchanged, and that exception is
            // not caught here.
            s = translateFrom(l);
        }
        try {
            out.write(s);
            // Lines always end in CRLF, whatever the platform.
            out.write("\r\n");
        } catch(IOException e) {
            e.printStackTrace();
            break;
        }
    }

    if (in != null) {
        try {
            in.close();
        } catch(IOException e) {
            e.printStackTrace();
        }
    }
    // Closing the buffered writer flushes it; before this, output.txt may hold only part of the
    // written lines.
    if (out != null) {
        try {
            out.close();
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    return;
    }
}
