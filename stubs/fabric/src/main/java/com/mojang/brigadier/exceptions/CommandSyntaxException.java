package com.mojang.brigadier.exceptions;

/** Stand-in for Brigadier's CommandSyntaxException: input that names no command the source may run. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
