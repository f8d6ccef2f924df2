package com.ibm.teamp.classify.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * String helpers of the classifiers.
 */
public class StringUtils
{
	private StringUtils()
	{
	}

	/**
	 * Splits a string at any of the delimiter characters; empty tokens are dropped.
	 * @param iText the text to split
	 * @param iDelimiters the delimiter characters
	 * @return the tokens
	 */
	public static String[] split(String iText, String iDelimiters)
	{
		StringTokenizer tokenizer = new StringTokenizer(iText, iDelimiters);
		String[] tokens = new String[tokenizer.countTokens()];
		for (int i = 0; i < tokens.length; i++)
		{
			tokens[i] = tokenizer.nextToken();
		}
		return tokens;
	}

	/**
	 * Splits a line of comma separated values; a separator inside double quotes
	 * does not split.
	 * @param iText the text to split
	 * @param iSeparator the separator character
	 * @param iTrim whether each token is trimmed
	 * @param iRemoveQuotes whether the double quotes are removed from each token
	 * @param iKeepEmpty whether empty tokens are kept
	 * @return the tokens
	 */
	public static String[] splitQuoted(String iText, char iSeparator, boolean iTrim, boolean iRemoveQuotes, boolean iKeepEmpty)
	{
		List<String> tokens = new ArrayList<String>();
		StringBuffer token = new StringBuffer();
		boolean inQuotes = false;
		for (int i = 0; i <= iText.length(); i++)
		{
			char c = i < iText.length() ? iText.charAt(i) : iSeparator;
			if (c == '"')
			{
				inQuotes = !inQuotes;
				if (iRemoveQuotes)
				{
					continue;
				}
			}
			if (c == iSeparator && (!inQuotes || i == iText.length()))
			{
				String value = iTrim ? token.toString().trim() : token.toString();
				if (iKeepEmpty || value.length() != 0)
				{
					tokens.add(value);
				}
				token.setLength(0);
				continue;
			}
			token.append(c);
		}
		return tokens.toArray(new String[tokens.size()]);
	}

	/**
	 * Replaces every occurrence of a string.
	 * @param iText the text
	 * @param iFind the string to find
	 * @param iReplacement its replacement
	 * @return the text with all occurrences replaced
	 */
	public static String replace(String iText, String iFind, String iReplacement)
	{
		return iText.replace(iFind, iReplacement);
	}

	/**
	 * Removes the leading and trailing blanks.
	 * @param iText the text
	 * @return the stripped text
	 */
	public static String strip(String iText)
	{
		return iText.trim();
	}
}
