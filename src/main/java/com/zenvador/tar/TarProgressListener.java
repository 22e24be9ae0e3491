package com.zenvador.tar;

/**
 * Told the name of each entry a TarWriter writes or extracts.
 */
public interface TarProgressListener
{
    void onEntry(String name);
}
