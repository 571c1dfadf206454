package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

/**
 * Stand-in for Brigadier's CommandDispatcher: walks the words of the input down the registered
 * literal nodes and runs the command of the last one.
 */
public class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", source -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Fails for a word that names no node, a node the source may not use, or one without a command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralCommandNode<S> node = root;
        for (String word : input.trim().split("\\s+")) {
            node = node.getChild(word, source);
            if (node == null) {
                break;
            }
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
