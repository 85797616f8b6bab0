package com.sap.b1i.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * A simple command prompt reading one line after the other from standard input.
 */
public class CmdPrompt {

    private String prompt;

    private String exitCommand;

    private BufferedReader in;

    private StringTokenizer args = new StringTokenizer("");

    /**
     * @param prompt the text shown before each input line
     * @param exitCommand the line that ends the prompt
     */
    public CmdPrompt(String prompt, String exitCommand) {
        this.prompt = prompt;
        this.exitCommand = exitCommand;
        in = new BufferedReader(new InputStreamReader(System.in));
    }

    /**
     * Shows the prompt and reads the next line.
     * @return false if the line is the exit command or the input has ended
     */
    public boolean prompt() {
        System.out.print(prompt + "> ");
        System.out.flush();
        String line = null;
        try {
            line = in.readLine();
        } catch (IOException ex) {
            line = null;
        }
        if (line == null || line.trim().equals(exitCommand))
            return false;
        args = new StringTokenizer(line);
        return true;
    }

    /**
     * @return the next word of the line read last, or null if there is none
     */
    public String getNextArg() {
        if (!args.hasMoreTokens())
            return null;
        return args.nextToken();
    }

    /**
     * @param prompt the text shown from now on before each input line
     */
    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
