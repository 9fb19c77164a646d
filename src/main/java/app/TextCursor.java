/*
 * Steps through the records of a DataLoader one at a time, with position counting records read and
 * -1 before the first. load must succeed before next returns anything; next stops at source.count,
 * and reset rewinds for another pass.
 */
package app;

final class TextCursor {
    DataLoader source;
    int position = -1;
    boolean loaded = false;
    boolean atEnd = false;

    TextCursor() {
        this.source = new DataLoader();
    }

    final boolean load(String path) {
        try {
            this.source.load(path);
            this.position = -1;
            this.atEnd = false;
            this.loaded = true;
            return true;
        } catch (Exception e) {
            this.loaded = false;
            return false;
        }
    }

    final boolean next() {
        try {
            if (this.loaded && !this.atEnd) {
                // With count 3, next succeeds for positions 0, 1 and 2, and the fourth call sets
                // atEnd. An exception returns false without setting atEnd.
                if (this.position + 1 < this.source.count) {
                    ++this.position;
                    this.source.readRecord();
                    return true;
                } else {
                    this.atEnd = true;
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    final void reset() {
        this.position = -1;
        this.atEnd = false;
        this.source.reload();
    }
}
