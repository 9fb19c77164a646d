package app;

final class DataLoader {

    public Slot      settings;
    boolean           loaded;
    ResourceReader    reader;
    String            name;
    String           value;
    int               count;
    String path;

    DataLoader() {
        try {
            settings    = new Slot();
            path   = new String();
        } catch (Exception err) {
        }
    }

    /**
     * Reads a three-int header: two string ids, then count. path and loaded are set only when all
     * three reads succeed. On failure the reader is closed and false returned; if the reader was
     * never opened, the null close is absorbed by the inner catch.
     */
    final boolean load(String path) {
        try {
            reader  = new ResourceReader(path);
            name = TextRenderer.getString(reader.readInt());
            value = TextRenderer.getString(reader.readInt());
            this.count = reader.readInt();
            this.path  = path;            
            loaded =  true;

            return true;
        } catch (Exception err) {
            try { reader.close(); } catch (Exception closing) {}
            return false;
        }
    }

    /**
     * Reads one record at the reader's current position. counts must hold level + 1 entries and
     * values level entries, or the loop throws.
     */
    final void readRecord() throws Exception {
        settings.label = "";
        settings.label = TextRenderer.getString(reader.readInt());
        settings.level   = reader.readInt();
        settings.counts[0] = reader.readInt();

        for (int i = 0; i < settings.level; i++) {
            settings.values[i] = reader.readInt();
            settings.counts[i + 1] = reader.readInt();
        }

        settings.total = reader.readInt();

    }

    /**
     * Does nothing until a load has succeeded. It reopens the same path from the start, and a
     * failed reopen clears loaded, so later reloads are skipped.
     */
    final void reload() {
        if (!loaded) {
            return;
        }
        try {
            if (reader != null) {
                reader.close();
                reader = null;
            }

            loaded = load(path);
        } catch (Exception er) {
            loaded = false;
        }
    }

}
