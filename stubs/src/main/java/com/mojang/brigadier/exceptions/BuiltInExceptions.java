// Stand-in for Brigadier (command library): a plain replacement with only the members this project calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public class BuiltInExceptions {
    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    private static DynamicCommandExceptionType dynamic(String prefix) {
        return new DynamicCommandExceptionType(value -> new LiteralMessage(prefix + value));
    }

    private static Dynamic2CommandExceptionType tooSmall(String what) {
        return new Dynamic2CommandExceptionType((found, min) -> new LiteralMessage(what + " must not be less than " + min + ", found " + found));
    }

    private static Dynamic2CommandExceptionType tooBig(String what) {
        return new Dynamic2CommandExceptionType((found, max) -> new LiteralMessage(what + " must not be more than " + max + ", found " + found));
    }

    private final Dynamic2CommandExceptionType integerTooLow = tooSmall("Integer");
    private final Dynamic2CommandExceptionType integerTooHigh = tooBig("Integer");
    private final Dynamic2CommandExceptionType longTooLow = tooSmall("Long");
    private final Dynamic2CommandExceptionType longTooHigh = tooBig("Long");
    private final Dynamic2CommandExceptionType doubleTooLow = tooSmall("Double");
    private final Dynamic2CommandExceptionType doubleTooHigh = tooBig("Double");
    private final Dynamic2CommandExceptionType floatTooLow = tooSmall("Float");
    private final Dynamic2CommandExceptionType floatTooHigh = tooBig("Float");
    private final DynamicCommandExceptionType literalIncorrect = dynamic("Expected literal ");
    private final SimpleCommandExceptionType expectedStartOfQuote = simple("Expected quote to start a string");
    private final SimpleCommandExceptionType expectedEndOfQuote = simple("Unclosed quoted string");
    /**
     * Brigadier puts single quotes around the bad value in the invalid integer, long, double,
     * float and bool messages and around the symbol in the expected-symbol message; this stub
     * appends them bare.
     */
    private final DynamicCommandExceptionType invalidInt = dynamic("Invalid integer ");
    private final DynamicCommandExceptionType invalidLong = dynamic("Invalid long ");
    private final DynamicCommandExceptionType invalidDouble = dynamic("Invalid double ");
    private final DynamicCommandExceptionType invalidFloat = dynamic("Invalid float ");
    private final DynamicCommandExceptionType invalidBool = dynamic("Invalid bool, expected true or false but found ");
    private final DynamicCommandExceptionType expectedSymbol = dynamic("Expected ");
    /**
     * Brigadier's text for this type is just Unknown command.
     */
    private final SimpleCommandExceptionType unknownCommand = simple("Unknown or incomplete command");
    private final SimpleCommandExceptionType unknownArgument = simple("Incorrect argument for command");
    private final SimpleCommandExceptionType expectedArgumentSeparator = simple("Expected whitespace to end one argument, but found trailing data");

    public Dynamic2CommandExceptionType integerTooLow() { return integerTooLow; }
    public Dynamic2CommandExceptionType integerTooHigh() { return integerTooHigh; }
    public Dynamic2CommandExceptionType longTooLow() { return longTooLow; }
    public Dynamic2CommandExceptionType longTooHigh() { return longTooHigh; }
    public Dynamic2CommandExceptionType doubleTooLow() { return doubleTooLow; }
    public Dynamic2CommandExceptionType doubleTooHigh() { return doubleTooHigh; }
    public Dynamic2CommandExceptionType floatTooLow() { return floatTooLow; }
    public Dynamic2CommandExceptionType floatTooHigh() { return floatTooHigh; }
    public DynamicCommandExceptionType literalIncorrect() { return literalIncorrect; }
    public SimpleCommandExceptionType readerExpectedStartOfQuote() { return expectedStartOfQuote; }
    public SimpleCommandExceptionType readerExpectedEndOfQuote() { return expectedEndOfQuote; }
    public DynamicCommandExceptionType readerInvalidInt() { return invalidInt; }
    public DynamicCommandExceptionType readerInvalidLong() { return invalidLong; }
    public DynamicCommandExceptionType readerInvalidDouble() { return invalidDouble; }
    public DynamicCommandExceptionType readerInvalidFloat() { return invalidFloat; }
    public DynamicCommandExceptionType readerInvalidBool() { return invalidBool; }
    public DynamicCommandExceptionType readerExpectedSymbol() { return expectedSymbol; }
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return unknownCommand; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return unknownArgument; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return expectedArgumentSeparator; }
}
