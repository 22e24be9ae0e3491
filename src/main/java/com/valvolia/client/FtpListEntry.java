package com.valvolia.client;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Represents a FTP list entry
 *
 */
public class FtpListEntry implements Comparable {
  private static final int TYPE_FILE = 0;
  private static final int TYPE_DIR = 1;
  private static final int TYPE_LINK = 2;
  private static final int UNIX_LISTING = 0;
  private static final int DOS_LISTING = 1;

  private String name;
  private String date;
  private String permissions;
  private long size;
  private int type;


  private FtpListEntry() {
  }

  /**
   * specifies whether this entry is a directory
   */
  public boolean isDirectory() {
    return type == TYPE_DIR;
  }

  /**
   * specifies whether this entry is a file
   */
  public boolean isFile() {
    return type == TYPE_FILE;
  }

  /**
   * specifies whether this entry is logical link
   */
  public boolean isLink() {
    return type == TYPE_LINK;
  }

  /**
   * gets the file name
   */
  public String getName() {
    return this.name;
  }

  /**
   * Gets the file date in a string representation
   */
  public String getDate() {
    return this.date;
  }

  /**
   * Gets the file size in bytes
   */
  public long getSize() {
    return this.size;
  }

  /**
   * parses a Dos style directory listing line
   */
  private static FtpListEntry parseDosLine(String line) {
    FtpListEntry entry = new FtpListEntry();
    StringTokenizer st = new StringTokenizer(line);
    StringBuffer date = new StringBuffer();
    int nTokens = st.countTokens();

    for (int i = 0; i < nTokens; i++) {
      String token = st.nextToken();
      // The first two tokens form the date, for example "01-02-03 10:00AM".
      if (i == 0) {
        date.append(token + " ");
      } else if (i == 1) {
        date.append(token);
      }

      if (i == 2) {
        if (token.compareToIgnoreCase("<DIR>") == 0) {
          entry.type = TYPE_DIR;
        } else {
          entry.type = TYPE_FILE;
          entry.size = Long.parseLong(token);
        }
      } else if (i == 3) {
        // The name runs to the end of the line, spaces included.
        entry.name = st.hasMoreTokens() ? token + st.nextToken("") : token;
        break;
      }
    }

    System.out.println("dateString = " + date);
    entry.date = date.toString();

    return entry;
  }

  /**
   * parses a Unix style directory listing line
   */
  private static FtpListEntry parseUnixLine(String line) {
    FtpListEntry entry = new FtpListEntry();
    StringTokenizer st = new StringTokenizer(line);
    StringBuffer date = new StringBuffer();
    int nTokens = st.countTokens();

    // Lines with fewer than six tokens, such as a "total 12" header, yield null and are skipped by
    // parseListing.
    if (nTokens < 6) {
      return null;
    }

    for (int i = 0; i < nTokens; i++) {
      String token = st.nextToken();

      if (i == 0) {
        entry.permissions = token;
      } else if (i == 4) {
        entry.size = Long.parseLong(token);
      } else if (i == 8 || i == nTokens - 1) {
        // The name runs to the end of the line, spaces included.
        entry.name = st.hasMoreTokens() ? token + st.nextToken("") : token;
        break;
      } else if (i > 4 && i < 8) {
        date.append(token + " ");
      }
    }

    // The first permission character decides the type: 'd' is a directory, 'l' is a link, and
    // anything else is a file.
    if (entry.permissions.charAt(0) == 'd') {
      entry.type = TYPE_DIR;
    } else if (entry.permissions.charAt(0) == 'l') {
      entry.type = TYPE_LINK;
      // "name -> target" names the link, not its target
      if (entry.name.indexOf(" -> ") > 0) {
        entry.name = entry.name.substring(0, entry.name.indexOf(" -> "));
      }
    } else {
      entry.type = TYPE_FILE;
    }

    entry.date = date.toString();

    return entry;
  }

  /**
   * Parses a Dos/Windows directory listing
   */
  public static FtpListEntry[] parseDosListing(String listing) {
    return parseListing(listing, DOS_LISTING);
  }

  /**
   * Parses a Unix directory listing.
   */
  public static FtpListEntry[] parseUnixListing(String listing) {
    return parseListing(listing, UNIX_LISTING);
  }

  /**
   * Parses a directory listing.
   *
   * @param listing The listing to parse
   * @param kind    The listing format 0=unix, 1=dos/windows
   */
  private static FtpListEntry[] parseListing(String listing, int kind) {
    try {
      Vector v = new Vector();
      BufferedReader br = new BufferedReader(new StringReader(listing));
      String line;
      int lineNo = 1;

      while ((line = br.readLine()) != null) {
        FtpListEntry entry = null;

        // A line that does not parse is skipped; the rest of the listing is kept.
        try {
          if (kind == DOS_LISTING) {
            entry = parseDosLine(line);
          } else {
            entry = parseUnixLine(line);
            if (entry == null) {
              continue;
            }
            // Exclude the current directory (".")
            if (entry.name.compareTo(".") == 0) {
              continue;
            }
          }
        } catch (RuntimeException ex) {
          continue;
        }
        v.add(entry);
      }

      int size = v.size();
      if (size == 0) {
        return null;
      } else {
        FtpListEntry[] entries = new FtpListEntry[size];
        for (int i = 0; i < size; i++) {
          entries[i] = (FtpListEntry) v.get(i);
        }
        return entries;
      }
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * Specifies the string representation of this list entry.
   */
  public String toString() {
    return name + " " + size + " " + date;
  }

  public int compareTo(Object obj) {
    // Entries sort by name, case-sensitively.
    return this.name.compareTo(((FtpListEntry) obj).name);
  }

  
}
