/*
 * Label helper whose two callbacks do nothing, so requesting or delivering a command entry label
 * has no effect.
 */
package com.ibm.teamp.internal.aix.langdef.ui.editors;

public class CommandEntryLabelHelper 
{
    
    public void labelAvailable(String label)
    {
        // No-op
    }

    
    public void getTranslatorEntryValueLabelInBackground(
            ICommandEntryContext commandEntryContext)
    {
        // No-op
    }
}
