/*
 * Collects named multipart form fields, each holding text, a byte array or a file, and writes them
 * into an OkHttp MultipartBody.Builder as form data. put keeps names unique: putting a name again
 * replaces the earlier part in its place, and a null text value removes it. Parts are written in
 * the order of the list.
 */
package com.cyvenor.task.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.json.JsonInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 封装Request RequestBody.
 */
public class MultiParts implements JsonInterface {

    /**
     * A fresh random UUID for each instance unless setBoundary replaces it.
     */
    private String boundary = UUID.randomUUID().toString();
    private List<Part> parts = new ArrayList<>();

    public String getBoundary() {
        return boundary;
    }

    public MultiParts setBoundary(@NonNull String boundary) {
        this.boundary = boundary;
        return this;
    }

    /**
     * Returns the live list, so changes the caller makes affect what writeTo sends.
     */
    public List<Part> getParts() {
        return parts;
    }

    public MultiParts put(@NonNull String name, @Nullable String value) {
        // A null value removes the field instead of adding an empty one.
        Part part = (value == null ? null : new Part());
        if (part != null) {
            part.value = value;
            part.contentType = "text/plain";
        }
        put(name, part);
        return this;
    }

    public MultiParts put(@NonNull String name, @NonNull String filename, @NonNull String contentType, @NonNull byte[] value) {
        Part part = new Part();
        part.fileName = filename;
        part.contentType = contentType;
        part.bytes = value;
        put(name, part);
        return this;
    }

    public MultiParts put(@NonNull String name, @NonNull String filename, @NonNull String contentType, @NonNull byte[] value, int offset, int count) {
        Part part = new Part();
        part.fileName = filename;
        part.contentType = contentType;
        // Copies only the slice. For example, a 10-byte array with offset 8 and count 4 gives a
        // 4-byte part whose last two bytes are zero, because copyOfRange pads past the end.
        part.bytes = Arrays.copyOfRange(value, offset, offset + count);
        put(name, part);
        return this;
    }

    /**
     * Only parts with a file set are written from the file by writeTo. Parts with bytes set are
     * written from the bytes; all other parts are written from value.
     */
    public MultiParts put(@NonNull String name, @NonNull String filename, @NonNull String contentType, @NonNull File file) {
        Part part = new Part();
        part.fileName = filename;
        part.contentType = contentType;
        part.file = file;
        put(name, part);
        return this;
    }

    // A null part removes any existing part with the same name.
    private void put(@NonNull String name, @Nullable Part part) {
        // Linear scan for the first part with this name. For example, putting a, b and then a
        // again leaves the new a followed by b.
        int index = -1;
        int i = 0;
        for (Part p : parts) {
            if (p.name.equals(name)) {
                index = i;
                break;
            }
            i++;
        }

        if (part == null) {
            if (index != -1) {
                parts.remove(index);
            }
        } else {
            part.name = name;
            if (index != -1) {
                parts.set(index, part);
            } else {
                parts.add(part);
            }
        }
    }

    public void writeTo(MultipartBody.Builder builder) {
        // FORM gives the body the multipart/form-data content type.
        builder.setType(MultipartBody.FORM);
        for (Part part : parts) {
            // contentType comes from the put call; MediaType.parse returns null for an unparsable
            // string, which leaves the part body without a type.
            if (part.file == null && part.bytes != null) {
                builder.addFormDataPart(part.name, part.fileName, RequestBody.create(MediaType.parse(part.contentType), part.bytes));
            } else if (part.file == null) {
                // Text parts get no filename, so the value is sent as a plain form field.
                builder.addPart(MultipartBody.Part.createFormData(part.name, null, RequestBody.create(MediaType.parse(part.contentType), part.value)));
            } else {
                builder.addFormDataPart(part.name, part.fileName, RequestBody.create(MediaType.parse(part.contentType), part.file));
            }
        }
    }

    private static class Part implements JsonInterface {

        private static final long serialVersionUID = -4650049538168025353L;

        String name;

        //Normal param
        String value;

        //Content type, file param
        String contentType;
        String fileName;
        File file;
        byte[] bytes;

    }
}
