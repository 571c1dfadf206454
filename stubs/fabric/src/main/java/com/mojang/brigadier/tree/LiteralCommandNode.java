package com.mojang.brigadier.tree;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

/** Stand-in for Brigadier's LiteralCommandNode: a word, who may use it, what it runs, and what may follow. */
public class LiteralCommandNode<S> {
    private final String literal;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();

    public LiteralCommandNode(String literal, Predicate<S> requirement, Command<S> command) {
        this.literal = literal;
        this.requirement = requirement;
        this.command = command;
    }

    public void addChild(LiteralCommandNode<S> node) {
        children.put(node.literal, node);
    }

    /** The child for this word if the source may use it; null otherwise. */
    public LiteralCommandNode<S> getChild(String word, S source) {
        LiteralCommandNode<S> child = children.get(word);
        return child != null && child.requirement.test(source) ? child : null;
    }

    public Command<S> getCommand() {
        return command;
    }
}
