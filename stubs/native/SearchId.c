/*
 * Stands in for the vendor's native library libSearchId.so (com.renvenix.dbs.SearchId), which
 * looks texts up in a GGP library file. This stand-in reads its own plain text format instead:
 *
 *   # comment
 *   <kind> TAB <id, hex> TAB <field> [TAB <field> ...]
 *
 * kind 1 system name, 3 data stream (name, unit), 6 fault (code, description), 7 state. The
 * fields of a line are handed back joined by NUL bytes; texts are kept byte for byte (the
 * callers read them as GB18030). One library is open at a time.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int kind;
    unsigned int id;
    char *text;
    int len;
} Entry;

static Entry *entries = NULL;
static int entry_count = 0;

static void close_lib(void)
{
    int i;
    for (i = 0; i < entry_count; i++) {
        free(entries[i].text);
    }
    free(entries);
    entries = NULL;
    entry_count = 0;
}

/* Parses one line; returns 1 and fills e when it is an entry. */
static int parse_line(char *line, Entry *e)
{
    char *tab, *end, *p;
    size_t len = strlen(line);
    while (len > 0 && (line[len - 1] == '\n' || line[len - 1] == '\r')) {
        line[--len] = '\0';
    }
    if (len == 0 || line[0] == '#') {
        return 0;
    }
    e->kind = (int) strtol(line, &end, 10);
    if (end == line || *end != '\t') {
        return 0;
    }
    p = end + 1;
    e->id = (unsigned int) strtoul(p, &end, 16);
    if (end == p || *end != '\t') {
        return 0;
    }
    p = end + 1;
    e->len = (int) strlen(p);
    e->text = malloc((size_t) e->len + 1);
    if (e->text == NULL) {
        return 0;
    }
    memcpy(e->text, p, (size_t) e->len + 1);
    for (tab = e->text; (tab = strchr(tab, '\t')) != NULL; tab++) {
        *tab = '\0';
    }
    return 1;
}

JNIEXPORT jint JNICALL
Java_com_renvenix_dbs_SearchId_ggpOpen(JNIEnv *env, jobject self, jstring path)
{
    const char *cpath;
    FILE *f;
    char line[4096];
    int cap = 0;
    Entry e;
    (void) self;
    close_lib();
    if (path == NULL) {
        return -1;
    }
    cpath = (*env)->GetStringUTFChars(env, path, NULL);
    if (cpath == NULL) {
        return -1;
    }
    f = fopen(cpath, "rb");
    (*env)->ReleaseStringUTFChars(env, path, cpath);
    if (f == NULL) {
        return -1;
    }
    while (fgets(line, sizeof line, f) != NULL) {
        if (!parse_line(line, &e)) {
            continue;
        }
        if (entry_count == cap) {
            Entry *grown;
            cap = cap ? cap * 2 : 64;
            grown = realloc(entries, (size_t) cap * sizeof(Entry));
            if (grown == NULL) {
                free(e.text);
                break;
            }
            entries = grown;
        }
        entries[entry_count++] = e;
    }
    fclose(f);
    return 0;
}

JNIEXPORT void JNICALL
Java_com_renvenix_dbs_SearchId_ggpClose(JNIEnv *env, jobject self)
{
    (void) env;
    (void) self;
    close_lib();
}

/* The text stored for id and kind, or no bytes. */
JNIEXPORT jbyteArray JNICALL
Java_com_renvenix_dbs_SearchId_getTextFromLibReturnByte(JNIEnv *env, jobject self, jint id, jint kind)
{
    int i;
    jbyteArray out;
    (void) self;
    for (i = 0; i < entry_count; i++) {
        if (entries[i].kind == kind && entries[i].id == (unsigned int) id) {
            out = (*env)->NewByteArray(env, entries[i].len);
            if (out != NULL) {
                (*env)->SetByteArrayRegion(env, out, 0, entries[i].len, (const jbyte *) entries[i].text);
            }
            return out;
        }
    }
    return (*env)->NewByteArray(env, 0);
}
