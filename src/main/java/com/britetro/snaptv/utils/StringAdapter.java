/*
 * Lets a String-typed field or result accept whatever JSON the server sends; write emits the value
 * as a JSON string, or as null when it is null.
 */
package com.britetro.snaptv.utils;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Reads any JSON value into a String: text as it is, anything else as its JSON. */
public class StringAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Numbers keep their literal text, so 1.50 stays 1.50, and a boolean becomes true or
        // false.
        if (token == JsonToken.STRING || token == JsonToken.NUMBER || token == JsonToken.BOOLEAN) {
            return token == JsonToken.BOOLEAN ? String.valueOf(in.nextBoolean()) : in.nextString();
        }
        // Objects and arrays are parsed whole, which also consumes them from the reader, and are
        // written back out, so {"a":1} comes back as that text.
        JsonElement element = Streams.parse(in);
        return element.toString();
    }
}
