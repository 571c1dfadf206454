package com.torleno.utils;

import com.torleno.OMWH;

import java.util.regex.Pattern;

import org.bukkit.command.CommandSender;

/**
 * Sends configured messages with their '&' colour codes turned into section-sign codes. A null
 * message, which ConfigManager returns for one set to false, sends nothing.
 */
public class MessageUtils {

    private static final Pattern COLOR_CODE = Pattern.compile("&([0-9a-fk-or])", Pattern.CASE_INSENSITIVE);

    public MessageUtils(OMWH plugin) {
    }

    public void sendMessage(CommandSender sender, String message) {
        if (message != null) {
            sender.sendMessage(COLOR_CODE.matcher(message).replaceAll("\u00a7$1"));
        }
    }

    public void sendMessageWithPlaceholders(CommandSender sender, String message, String placeholder, String value) {
        if (message != null) {
            sendMessage(sender, message.replace(placeholder, value));
        }
    }
}
