package com.ibm.teamp.ibmi.buildagent.service.util;

import com.ibm.team.build.internal.common.helper.ValidationHelper;
import com.ibm.teamp.ibmi.buildagent.service.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to tokenize a string separating the different token with spaces
 * and taking into account double quotes as grouping delimiters.
 */
public class QuotedStringTokenizer {

	/**
	 * Flag indicating whether the tokenizer is processing a token between double
	 * quotes or not.
	 */
	private static boolean withinQuotes;

	static {
		new QuotedStringTokenizer();
	}

	/**
	 * Prevents the instantiation of this class.
	 */
	private QuotedStringTokenizer() {
	}

	/**
	 * Tokenizes the given string using whitespace as delimeter. Subsequences of
	 * characters enclosed in quotes are not broken into tokens.
	 * 
	 * @param string
	 *            String to be tokenized.
	 * @return A String array with the resulting tokens.
	 */
	public static String[] getTokens(String string) {
		ValidationHelper.validateNotNull("string", string); //$NON-NLS-1$
		List<String> tokens = new ArrayList<String>();

		char[] chars = new char[string.length()];
		string.getChars(0, string.length(), chars, 0);
		StringBuffer token = new StringBuffer();
		// The flag is static, so it is reset here; a previous call ending inside an unclosed quote
		// would otherwise start this one in quoted mode.
		withinQuotes = false;
		for (int i = 0; i < chars.length; i++) {
			if (isWhitespaceCharacter(chars[i])) {
				if (withinQuotes) {
					token.append(chars[i]);
				} else {
					if (token.length() > 0) {
						tokens.add(token.toString());
						token = new StringBuffer();
					}
				}
			} else if (isQuotePreceededByBackslash(chars, i)) {
				token.append(chars[i]);
			} else if (isBackslashFollowedByQuote(chars, i)) {
				// The backslash of an escaped quote is dropped; the quote itself is appended on
				// the next iteration.
				continue;
			} else if (isQuoteCharacter(chars[i])) {
				if (withinQuotes) {
					withinQuotes = false;
					// An empty quoted pair adds no token, so an empty argument cannot be
					// expressed.
					if (token.length() > 0) {
						tokens.add(token.toString());
						token = new StringBuffer();
					}
				} else {
					withinQuotes = true;
				}
			} else {
				token.append(chars[i]);
			}
		}

		// Flushes the last token, including the text of a group whose closing quote is missing.
		if (token.length() > 0) {
			tokens.add(token.toString());
		}

		// Empty or all-whitespace input yields an empty array.
		return tokens.toArray(new String[tokens.size()]);
	}

	/**
	 * Verfifies if a character is a double quote preceeded by a backslash.
	 * 
	 * @param characters
	 *            The array of characters to check.
	 * @param index
	 *            The index of the character to be checked.
	 * @return <code>True</code> if the given character is a double quote
	 *         preceeded by a backslash.
	 */
	private static boolean isQuotePreceededByBackslash(char[] characters, int index) {
		// Index 0 has no predecessor, so a leading quote is never treated as escaped.
		if (index > 0) {
			if (isQuoteCharacter(characters[index])) {
				return isBackslashCharacter(characters[index - 1]);
			}
		}
		return false;
	}

	/**
	 * Verfifies if a character is a backslash followed by a double quote.
	 * 
	 * @param characters
	 *            The array of characters to check.
	 * @param index
	 *            The index of the character to be checked.
	 * @return <code>True</code> if the given character is a backslash followed
	 *         by a double quote.
	 */
	private static boolean isBackslashFollowedByQuote(char[] characters, int index) {
		// The bounds check stops a trailing backslash from reading past the array, so that
		// backslash is kept as an ordinary character.
		if (characters.length > index + 1) {
			if (isBackslashCharacter(characters[index])) {
				return isQuoteCharacter(characters[index + 1]);
			}
		}
		return false;
	}

	/**
	 * Checks if a character is a double quote.
	 * 
	 * @param character
	 *            The character to be checked.
	 * @return <code>True</code> if the given character is a double quote,
	 *         <code>False</code> otherwise.
	 */
	private static boolean isQuoteCharacter(char character) {
		String string = new String(new char[] { character });
		return string.equals(Messages.QuotedStringTokenizer_DOUBLE_QUOTE_CHARACTER);
	}

	/**
	 * Checks if a character is a backslash.
	 * 
	 * @param character
	 *            The character to be checked.
	 * @return <code>True</code> if the given character is a backslash,
	 *         <code>False</code> otherwise.
	 */
	private static boolean isBackslashCharacter(char character) {
		String string = new String(new char[] { character });
		return string.equals(Messages.QuotedStringTokenizer_BACK_SLASH_CHARACTER);
	}

	/**
	 * Checks if a character is a white space character (space, tab, line feed,
	 * carriage return or form feed).
	 * 
	 * @param character
	 *            The character to be checked.
	 * @return <code>True</code> if the given character is a white space character,
	 *         <code>False</code> otherwise.
	 */
	private static boolean isWhitespaceCharacter(char character) {
		if (character == ' ') {
			return true;
		}
		if (character == '\t') {
			return true;
		}
		if (character == '\n') {
			return true;
		}
		if (character == '\r') {
			return true;
		}
		if (character == '\f') {
			return true;
		}
		return false;
	}
}
