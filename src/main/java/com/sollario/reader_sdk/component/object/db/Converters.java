/*
 * Converts the SDK's content objects, lists, maps, files, URIs and enums to and from strings so
 * they can be stored as single text values, mostly as JSON through one shared Gson instance. The
 * Gson instance is built once in the static initializer with a Class adapter, and almost every
 * method is a thin call to toJson or fromJson with a TypeToken naming the target type. Most list
 * and map readers return an immutable empty collection for null input, while single-object readers
 * hand null straight to Gson, which returns null. A few writers catch failures, wrap them in a
 * ContentException sent to ReaderManager.reportError, and return null instead of throwing.
 * SparseArray<String> values use a custom delimited text format rather than JSON, and files are
 * stored as canonical paths.
 */
package com.sollario.reader_sdk.component.object.db;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.volley.Header;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.object.config.PSConfigEditionRules;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.object.content.template.TemplateAdvert;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.object.content.template.TemplateImage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePuzzle;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.object.content.template.TemplateVideo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Converters {

    private static final String TAG = "Converters";
    /**
     * Built once in the static block and shared by every method; Gson instances are thread-safe,
     * so concurrent conversions need no locking.
     */
    private static Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        // Without this adapter Gson refuses to serialize java.lang.Class fields, so any converted
        // object holding a Class would fail; with it, the class is stored as its name.
        builder.registerTypeAdapter(Class.class, new ClassTypeAdapter());

        gson = builder.create();
    }

    /**
     * Gson writes a null argument as the text "null", and the matching reader turns that text back
     * into null rather than an empty list.
     */
    public static String fromBaseReaderPageListToString(List<BaseReaderPage> value) {
        return gson.toJson(value);
    }

    public static String fromBaseReaderPageToString(BaseReaderPage value) {
        return gson.toJson(value);
    }

    public static String fromReaderSectionToString(ReaderSection value) {
        return gson.toJson(value);
    }

    public static String fromFeedToString(Feed value) {
        return gson.toJson(value);
    }

    /**
     * A canonical path is returned only for a file that currently exists; null input, a missing
     * file, or an IOException while resolving the path all yield null, which fromStringToFile
     * reads back as null.
     */
    public static String fromFileToString(File value) {
        try {
            if(value != null && value.exists()) {
                return value.getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String fromHeaderListToString(List<Header> value) {
        return gson.toJson(value);
    }

    public static String fromListToString(List<String> value) {
        return gson.toJson(value);
    }

    public static String fromMapStringStringToString(Map<String, String> value) {
        return gson.toJson(value);
    }

    public static String fromMediaObjectListToString(List<MediaObject> value) {
        return gson.toJson(value);
    }

    public static String fromPSDownloadStateToString(PSEditionManager.PSDownloadState value) {
        return gson.toJson(value);
    }

    public static String fromReaderEditionListToString(List<ReaderEdition> value) {
        return gson.toJson(value);
    }

    public static String fromReaderEditionToString(ReaderEdition value) {
        return gson.toJson(value);
    }

    public static String fromReaderPageListToString(List<ReaderPage> value) {
        return gson.toJson(value);
    }

    public static String fromReaderPageToString(ReaderPage value) {
        return gson.toJson(value);
    }

    public static String fromReaderPublicationToString(ReaderPublication value) {
        return gson.toJson(value);
    }

    /**
     * Parses a JSON string into a list of sections.
     * fromReaderSectionListToString below is its writing counterpart.
     */
    public static List<ReaderSection> fromStringToReaderSectionList(String value) {
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds ReaderSection objects; a raw List would come back holding generic maps instead.
        Type listType = new TypeToken<List<ReaderSection>>() {}.getType();
        return gson.fromJson(value, listType);
    }

    /**
     * There is no null guard here because Gson.fromJson returns null for a null string, so a null
     * column round-trips as null.
     */
    public static BaseReaderPage fromStringToBaseReaderPage(String value) {
        Type listType = new TypeToken<BaseReaderPage>() {}.getType();
        return gson.fromJson(value, listType);
    }

    /**
     * Null gives an immutable empty list, so callers must not add to the result; a stored "null"
     * string still parses to null, not to an empty list.
     */
    public static List<BaseReaderPage> fromStringToBaseReaderPageList(String value) {
        if (value == null) {
            return (Collections.<BaseReaderPage>emptyList());
        }

        Type listType = new TypeToken<List<BaseReaderPage>>() {}.getType();
        return gson.fromJson(value, listType);
    }

    public static Feed fromStringToFeed(String value) {
        Type listType = new TypeToken<Feed>() {}.getType();
        return gson.fromJson(value, listType);
    }

    public static File fromStringToFile(String value) {
        // Both null and "" map to null, mirroring fromFileToString, which writes null for any file
        // it cannot resolve.
        if(TextUtils.isEmpty(value)) {
            return null;
        }
        return new File(value);
    }

    public static List<Header> fromStringToHeaderList(String value) {
        // Same null rule as the other list readers: null input gives an immutable empty list.
        if (value == null) {
            return (Collections.<Header>emptyList());
        }

        Type listType = new TypeToken<List<Header>>() {}.getType();
        return gson.fromJson(value, listType);

    }

    public static List<String> fromStringToList(String value) {
        if (value == null) {
            return (Collections.<String>emptyList());
        }

        Type listType = new TypeToken<List<String>>() {}.getType();
        return gson.fromJson(value, listType);

    }

    public static Map<String, String> fromStringToMapStringString(String value) {
        // Null gives an immutable empty map; otherwise keys and values are read as strings from a
        // JSON object.
        if (value == null) {
            return (Collections.<String, String>emptyMap());
        }

        Type mapType = new TypeToken<Map<String, String>>() {}.getType();
        return gson.fromJson(value, mapType);
    }

    public static List<MediaObject> fromStringToMediaObjectList(String value) {
        if (value == null) {
            return (Collections.<MediaObject>emptyList());
        }

        Type listType = new TypeToken<List<MediaObject>>() {}.getType();
        return gson.fromJson(value, listType);

    }

    public static PSEditionManager.PSDownloadState fromStringToPSDownloadState(String value) {
        // Gson stores an enum as its quoted constant name, so the stored text is a JSON string
        // literal, and an unrecognised name reads back as null.
        Type listType = new TypeToken<PSEditionManager.PSDownloadState>() {}.getType();
        return gson.fromJson(value, listType);
    }

    public static ReaderEdition fromStringToReaderEdition(String value) {
        Type listType = new TypeToken<ReaderEdition>() {}.getType();
        return gson.fromJson(value, listType);
    }

    public static List<ReaderEdition> fromStringToReaderEditionList(String value) {
        if (value == null) {
            return (Collections.<ReaderEdition>emptyList());
        }

        Type listType = new TypeToken<List<ReaderEdition>>() {}.getType();
        return gson.fromJson(value, listType);

    }

    public static ReaderPage fromStringToReaderPage(String value) {
        Type listType = new TypeToken<ReaderPage>() {}.getType();
        return gson.fromJson(value, listType);
    }

    public static List<ReaderPage> fromStringToReaderPageList(String value) {
        if (value == null) {
            return (Collections.<ReaderPage>emptyList());
        }

        Type listType = new TypeToken<List<ReaderPage>>() {}.getType();
        return gson.fromJson(value, listType);
    }

    public static ReaderPublication fromStringToReaderPublication(String value) {
        Type listType = new TypeToken<ReaderPublication>() {}.getType();
        return gson.fromJson(value, listType);
    }

    public static ReaderSection fromStringToReaderSection(String value) {
        Type listType = new TypeToken<ReaderSection>() {}.getType();
        return gson.fromJson(value, listType);
    }

    public static String fromReaderSectionListToString(List<ReaderSection> value) {
        return gson.toJson(value);
    }

    public static String fromTemplateAdvertListToString(List<TemplateAdvert> value) {
        return gson.toJson(value);
    }

    public static List<TemplateAdvert>  fromStringToTemplateAdvertList(String value) {
        if (value == null) {
            return (Collections.<TemplateAdvert>emptyList());
        }

        Type listType = new TypeToken<List<TemplateAdvert>>() {}.getType();
        return gson.fromJson(value, listType);
    }

    public static Uri fromStringToUri(String value) {
        // The text goes straight to Uri.parse with no null check; fromUriToString below stores the
        // same string form, so a round trip reproduces the URI.
        return Uri.parse(value);
    }

    public static String fromUriToString(Uri value) {
        // Writes the Uri's string form, which Uri.parse in fromStringToUri accepts back unchanged.
        return value.toString();
    }

    public static String fromContentOptionsToString(ContentOptions value) {
        // Any Throwable from serialization is caught and reported, so a failed write returns null
        // instead of aborting the caller.
        try {
            return gson.toJson(value);
        }catch (Throwable t) {
            // The failure is wrapped with this class's TAG as its source and the original
            // throwable attached, and it is then passed to ReaderManager.reportError.
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
        return null;
    }

    public static ContentOptions fromStringToContentOptions(String value) {
        Type listType = new TypeToken<ContentOptions>() {}.getType();
        return gson.fromJson(value, listType);
    }

    public static TemplatePage fromStringToTemplatePage(String value) {
        Type listType = new TypeToken<TemplatePage>() {}.getType();
        return gson.fromJson(value, listType);
    }

    public static String fromTemplatePageToString(TemplatePage options) {
        // Only Exception is caught here, unlike fromContentOptionsToString, which catches
        // Throwable, so an Error thrown during serialization still propagates to the caller.
        try {
            return gson.toJson(options);
        }catch (Exception e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return null;
    }

    public static List<TemplateArticle> fromStringToTemplateArticleList(String value) {
        if (value == null) {
            return (Collections.<TemplateArticle>emptyList());
        }

        Type listType = new TypeToken<List<TemplateArticle>>() {}.getType();
        return gson.fromJson(value, listType);

    }
    public static String fromTemplateArticleListToString(List<TemplateArticle> value) {
        return gson.toJson(value);
    }

    public static List<TemplatePage> fromStringToTemplatePageList(String value) {
        if (value == null) {
            return (Collections.<TemplatePage>emptyList());
        }

        Type listType = new TypeToken<List<TemplatePage>>() {}.getType();
        return gson.fromJson(value, listType);

    }
    public static String fromTemplatePageListToString(List<TemplatePage> value) {
        return gson.toJson(value);
    }

    public static List<TemplateSection> fromStringToTemplateSectionList(String value) {
        if (value == null) {
            return (Collections.<TemplateSection>emptyList());
        }

        Type listType = new TypeToken<List<TemplateSection>>() {}.getType();
        return gson.fromJson(value, listType);

    }
    public static String fromTemplateSectionListToString(List<TemplateSection> value) {
        return gson.toJson(value);
    }

    public static List<TemplateImage> fromStringToTemplateImageList(String value) {
        if (value == null) {
            return (Collections.<TemplateImage>emptyList());
        }

        Type listType = new TypeToken<List<TemplateImage>>() {}.getType();
        return gson.fromJson(value, listType);

    }
    public static String fromTemplateImageListToString(List<TemplateImage> value) {
        return gson.toJson(value);
    }

    public static List<TemplateVideo> fromStringToTemplateVideoList(String value) {
        if (value == null) {
            return (Collections.<TemplateVideo>emptyList());
        }

        Type listType = new TypeToken<List<TemplateVideo>>() {}.getType();
        return gson.fromJson(value, listType);

    }
    public static String fromTemplateVideoListToString(List<TemplateVideo> value) {
        return gson.toJson(value);
    }

    /**
     * Reads the text written by fromTemplateEditionSparseArray: null stays null, "{}" gives an
     * empty array, and otherwise entries are split on "-,-" and each entry on "-=-" into an int
     * key and a string value; for example "3-=-a-,-7-=-b" becomes {3:"a", 7:"b"}.
     */
    public static SparseArray<String>fromStringToTemplateEditionSparseArray(String value){
        if(value == null){
            return null;
        }

        SparseArray<String> mapped=new SparseArray<>();
        // "{}" is what an empty array is written as
        if("{}".equals(value)){
            return mapped;
        }
        // splitByWholeSeparator matches the three-character sequence as a whole, not each
        // character, so a lone '-' or ',' inside a value does not split it.
        String[] entries=StringUtils.splitByWholeSeparator(value, "-,-");
        for(String strItem: entries){
            // Only the first two parts are used, so a value that itself contains "-=-" keeps only
            // its text up to that separator; an entry with no "-=-" fails on keyValue[1], and a
            // non-numeric key throws NumberFormatException.
            String[] keyValue=StringUtils.splitByWholeSeparator(strItem, "-=-");
            // append is fastest when keys arrive in ascending order, which the writer guarantees
            // by walking the array in index order; keys out of order still land correctly because
            // SparseArray falls back to a sorted insert.
            mapped.append(Integer.parseInt(keyValue[0]),keyValue[1]);
        }

        return mapped;
    }

    /**
     * Writes keys in SparseArray index order, which is ascending key order. A null array gives
     * null and an empty one gives "{}", the marker the reader checks for.
     */
    public static String fromTemplateEditionSparseArray(SparseArray<String> value) {
        if(value == null){
            return null;
        }

        int size=value.size();
        if(size<=0){
            return "{}";
        }

        // Rough initial capacity per entry
        int namePlusTagLength = 28;
        // The per-entry length only sets the builder's starting capacity; the builder grows if
        // entries are longer, so the value affects allocation and not the output.
        final StringBuilder sb = new StringBuilder(size * namePlusTagLength);

        for(int indx=0; indx<size; indx++){
            // The separator goes only between entries, so the reader's split never produces an
            // empty leading or trailing entry.
            if(indx>0){
                sb.append("-,-");
            }
            sb.append(value.keyAt(indx));
            sb.append("-=-");
            // A null value is appended as the four letters "null", so it reads back as the string
            // "null" rather than as null.
            sb.append(value.valueAt(indx));
        }

        return sb.toString();
    }

    public static List<TemplateArticleStub> fromStringToTemplateArticleStubsList(String value) {
        // Null gives an immutable empty list, matching the other template list readers.
        if (value == null) {
            return (Collections.<TemplateArticleStub>emptyList());
        }

        Type listType = new TypeToken<List<TemplateArticleStub>>() {}.getType();
        return gson.fromJson(value, listType);

    }
    public static String fromTemplateArticleStubsListToString(List<TemplateArticleStub> value) {
        return gson.toJson(value);
    }

    /**
     * Reads a two-level map from outer key to inner key to a list of strings; there is no null
     * guard, so null input returns null from Gson.
     */
    public static HashMap<String, HashMap<String, List<String>>>fromStringToTemplateAdverts(String value){
        Type listType = new TypeToken<HashMap<String, HashMap<String, List<String>>>>() {}.getType();
        return gson.fromJson(value, listType);
    }

    /**
     * Failures are reported through ReaderManager.reportError and turned into a null result, the
     * same pattern used for ContentOptions.
     */
    public static String fromTemplateAdvertsToString(HashMap<String, HashMap<String, List<String>>> options) {
        try {
            return gson.toJson(options);
        }catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
        return null;
    }

    /**
     * The enum is written as a quoted constant name, and only Exception is caught, so any Error
     * still propagates.
     */
    public static String fromSectionEnumToString(TemplatePage.SECTION_PAGE options) {
        try {
            return gson.toJson(options);
        }catch (Exception t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
        return null;
    }

    /**
     * Gson's enum handling returns null for a name that matches no SECTION_PAGE constant instead
     * of throwing.
     */
    public static TemplatePage.SECTION_PAGE fromStringToSectionEnum(String value) {
        Type listType = new TypeToken<TemplatePage.SECTION_PAGE>() {}.getType();
        return gson.fromJson(value, listType);
    }

    /**
     * Serialization failures become a reported ContentException and a null return, so callers must
     * accept null for a rules object that could not be written.
     */
    public static  String fromEditionRulesToString(PSConfigEditionRules options){
        try {
            return gson.toJson(options);
        }catch (Exception t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
        return null;
    }

    public static PSConfigEditionRules fromStringToEditionRules(String value) {
        Type listType = new TypeToken<PSConfigEditionRules>() {}.getType();
        return gson.fromJson(value, listType);
    }

    public static List<TemplatePuzzle> fromStringToTemplatePuzzleList(String value) {
        // Null gives an immutable empty list, the same contract as the other template list
        // readers.
        if (value == null) {
            return (Collections.<TemplatePuzzle>emptyList());
        }

        Type listType = new TypeToken<List<TemplatePuzzle>>() {}.getType();
        return gson.fromJson(value, listType);

    }
    public static String fromTemplatePuzzleListToString(List<TemplatePuzzle> value) {
        return gson.toJson(value);
    }

    private static class UriDeserializer implements JsonDeserializer<Uri> {
        @Override
        public Uri deserialize(
                final JsonElement src,
                final Type srcType,
                final JsonDeserializationContext context
        ) throws JsonParseException {
            return Uri.parse(src.toString());
        }
    }

    private static class UriSerializer implements JsonSerializer<Uri> {
        @Override
        public JsonElement serialize(
                final Uri src,
                final Type typeOfSrc,
                final JsonSerializationContext context
        ) {
            return new JsonPrimitive(src.toString());
        }
    }
    
    /**
     * Writes a class as its name and reads it back with Class.forName.
     */
    public static class ClassTypeAdapter extends TypeAdapter<Class<?>> {
        @Override
        public void write(
                final JsonWriter jsonWriter,
                final Class<?> clazz
        ) throws IOException {
            // A null class is written as JSON null so that read can recognise it and mirror it
            // back.
            if (clazz == null) {
                jsonWriter.nullValue();
                return;
            }
            // getName gives the binary name, with '$' for nested classes, which is the form
            // Class.forName expects when reading.
            jsonWriter.value(clazz.getName());
        }

        @Override
        public Class<?> read(
                final JsonReader jsonReader
        ) throws IOException {
            // The null token must be consumed with nextNull; returning without doing so would
            // leave the reader positioned on it and break parsing of the next value.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            try {
                // Class.forName resolves the name through the calling class's loader and
                // initializes the class, so reading can run that class's static initializers.
                return Class.forName(jsonReader.nextString());
            } catch (final ClassNotFoundException e) {
                // TypeAdapter.read may only throw IOException, so a name that no longer resolves
                // is wrapped, and Gson's fromJson then surfaces it as a JsonSyntaxException.
                throw new IOException(e);
            }
        }
    }
}
