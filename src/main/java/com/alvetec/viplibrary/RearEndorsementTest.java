/*
 * Decides whether the back of a check image carries an endorsement. It crops the right quarter of
 * the bitmap, rotates it, and posts it as base64 JPEG in a DOCUMENT_TEXT_DETECTION request to the
 * JSON endpoint given by jsonUrl and jsonKey. The words in the reply are parsed into
 * TextAnnotation objects, and fuzzy matching drops pre-printed form phrases from them. The
 * remaining words are scored against each caller-supplied endorsement phrase to give a pass, fail
 * or not-tested result. The static lastBitmap and lastScore are shared by all callers and
 * overwritten by every checkEndorsement call; lastBitmap holds the crop with word boxes and the
 * score drawn on it.
 */
package com.alvetec.viplibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Base64;
import android.util.JsonReader;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 Check for missing back endorsement on image.
 */

public class RearEndorsementTest
{
    /**
     * Result of checkEndorsement; getValue exposes the fixed integer codes 0, 1 and 2 for callers
     * that need a number instead of the enum.
     */
    public enum IURearEndorsement {
        VIP_ENDORSEMENT_TEST_NOT_TESTED(0),
        VIP_ENDORSEMENT_TEST_FAILED(1),
        VIP_ENDORSEMENT_TEST_PASSED(2);

        private final int value;

        IURearEndorsement(int value)
        {
            this.value = value;
        }

        public int getValue() { return value; }
    }

    /**
     * One word or text block from the reply. description is never null and vertices holds at least
     * two points in the rotated crop's pixel coordinates, because parseAnnotation returns null for
     * anything less.
     */
    public static class TextAnnotation
    {
        public String description = null;
        public ArrayList<Point> vertices = new ArrayList<>();
    }

    /**
     * A keyword from an endorsement phrase paired with the smallest distance found for it among
     * the image's words.
     */
    public static class WordMatch
    {
        public int distance;
        public String text;

        public WordMatch(String word)
        {
            text = word;
            // Starting at the word's length makes an unmatched keyword count as fully missing in
            // the score; for example, "PAY" starts at 3 and adds 3 to the total distance unless a
            // closer word is found.
            distance = word.length();
        }
    }

    /**
     * Reset to null at the start of every checkEndorsement call, so it stays null whenever that
     * call returns before drawing finishes.
     */
    public static Bitmap lastBitmap = null;
    /**
     * Set only when checkEndorsement reaches its end, so every early return and exception leaves
     * it at 0.
     */
    public static short lastScore = 0;

    /**
     * The Java code treats the result as an edit distance, where 0 means equal and 1 means one
     * edit apart. Being native, it needs its library loaded before the first call, or the JVM
     * throws UnsatisfiedLinkError.
     */
    private static native int levenshteinDistance(String s, String t);

    /**
     * Returns the error.message string of a reply, or null if there is none. Only the first member
     * of the top-level object is examined. A reply whose first key is not "error" has that value
     * skipped, and any exception from the reader is caught and printed and gives null.
     */
    public static String extractErrorMessage(String json) throws IOException
    {
        String errorMessage = null;

        JsonReader reader = new JsonReader(new StringReader(json));
        try
        {
            reader.beginObject();
            if (reader.nextName().equals("error"))
            {
                reader.beginObject();
                while (reader.hasNext())
                {
                    if (reader.nextName().equals("message"))
                    {
                        // If "message" appears more than once, the last value wins.
                        errorMessage = reader.nextString();
                    }
                    else
                    {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            }
            else
            {
                reader.skipValue();
            }
            reader.endObject();
        }
        catch (Exception ex)
        {
            String.format("readJsonError %s", ex.getMessage());
            ex.printStackTrace();
        }
        finally
        {
            // Closing happens even after a caught parse error; an IOException from close itself is
            // what the throws clause passes up.
            reader.close();
        }

        return errorMessage;
    }

    /**
     * Walks responses[].textAnnotations[] and keeps, in reply order, each annotation that
     * parseAnnotation accepts. If parsing fails partway, the exception is caught and the
     * annotations gathered so far are returned, which may be an empty list.
     */
    public static List<TextAnnotation> parseTextAnnotations(String json) throws IOException
    {
        List<TextAnnotation> annotations = new ArrayList<TextAnnotation>();

        JsonReader reader = new JsonReader(new StringReader(json));
        try
        {
            reader.beginObject();
            if (reader.nextName().equals("responses"))
            {
                reader.beginArray();
                while (reader.hasNext())
                {
                    reader.beginObject();
                    while (reader.hasNext())
                    {
                        if (reader.nextName().equals("textAnnotations"))
                        {
                            reader.beginArray();
                            while (reader.hasNext())
                            {
                                reader.beginObject();
                                // parseAnnotation reads members until the object ends but does not
                                // consume the closing brace; the endObject below does that.
                                TextAnnotation ta = parseAnnotation(reader);
                                if (ta != null)
                                    annotations.add(ta);
                                reader.endObject();
                            }
                            reader.endArray();
                        }
                        else
                        {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                }
                reader.endArray();
            }
            reader.endObject();
        }
        catch (Exception ex)
        {
            String.format("readJsonString %s", ex.getMessage());
            ex.printStackTrace();
        }
        finally
        {
            reader.close();
        }

        return annotations;
    }

    /**
     * Precondition: the reader is just inside an annotation object. It collects the description
     * and boundingPoly vertices and returns null when there is no description or the polygon is
     * too short vertically.
     */
    public static TextAnnotation parseAnnotation(JsonReader reader) throws IOException
    {
        TextAnnotation ta = new TextAnnotation();

        while (reader.hasNext())
        {
            String name = reader.nextName();
            if (name.equals("locale"))
            {
                // The locale is read and discarded so the reader moves past it.
                reader.nextString();
            }
            else if (name.equals("description"))
            {
                ta.description = reader.nextString();
            }
            else if (name.equals("boundingPoly"))
            {
                reader.beginObject();
                while (reader.hasNext())
                {
                    if (reader.nextName().equals("vertices"))
                    {
                        reader.beginArray();
                        while (reader.hasNext())
                        {
                            Point pt = new Point();
                            reader.beginObject();
                            while (reader.hasNext())
                            {
                                String name2 = reader.nextName();
                                if (name2.equals("x"))
                                {
                                    pt.x = reader.nextInt();
                                }
                                else if (name2.equals("y"))
                                {
                                    pt.y = reader.nextInt();
                                }
                                else
                                {
                                    reader.skipValue();
                                }
                            }

                            // Point fields start at 0, so a vertex that lacks x or y, or lies on
                            // an axis, is never stored. For example, {"y": 40} with no x is
                            // dropped.
                            if (pt.x != 0 && pt.y != 0)
                                ta.vertices.add(pt);
                            reader.endObject();
                        }
                        reader.endArray();
                    }
                    else
                    {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            }
            else
            {
                reader.skipValue();
            }
        }

        if (ta.description != null)
        {
            // remove any non-printable or non-ascii characters
            ta.description = ta.description.replaceAll("[^\\p{Print}]", "");

            // find the vertical extent of the bounding polygon
            int minY = Integer.MAX_VALUE;
            // When no vertex was kept, maxY - minY wraps from MIN_VALUE - MAX_VALUE to 1, and a
            // single vertex gives 0, so both cases fail the height test and return null. Vertices
            // at y 100 and 112 give 12 and are dropped; y 100 and 120 give 20 and are kept.
            int maxY = Integer.MIN_VALUE;
            for (Point pt : ta.vertices)
            {
                if (pt.y < minY)
                    minY = pt.y;
                if (pt.y > maxY)
                    maxY = pt.y;
            }

            // ignore items that are 14 pixels tall or less
            if (maxY - minY > 14)
                return ta;
        }

        return null;
    }

    /**
     * Removes one run of list entries that fuzzily spells the space-separated phrase s. s must
     * already be uppercase, because only the list side is uppercased. A word matches when its
     * length is within one of the phrase word and it is equal or at distance at most 1. At most
     * one run is removed per call.
     */
    public static void removeFormPhrase(List<TextAnnotation> list, String s)
    {
        // split drops trailing empty strings, so the early return happens only when s is nothing
        // but spaces.
        String chkWords[] = s.split(" ");
        if (chkWords.length <= 0)
            return;

        // Each index whose word matches the phrase's first word is a candidate start, tried in
        // list order.
        ArrayList<Integer> matches = new ArrayList<Integer>();

        String chkWord = chkWords[0];
        for (int i = 0; i < list.size(); i++)
        {
            String str = list.get(i).description.toUpperCase();
            if (Math.abs(chkWord.length() - str.length()) <= 1)
            {
                if (chkWord.equals(str) || levenshteinDistance(chkWord, str) <= 1)
                {
                    matches.add(i);
                }
            }
        }

        for (int i = 0; i < matches.size(); i++)
        {
            int firstMatch = matches.get(i);
            ArrayList<Integer> foundWords = new ArrayList<Integer>();
            foundWords.add(firstMatch);

            for (int j = 1; j < chkWords.length; j++)
            {
                // search for the next word after the previous match, at most
                // three positions per word past the first match
                int lastFoundWord = foundWords.get(foundWords.size() - 1);
                String nextWord = chkWords[j];
                // The limit grows with the word's place in the phrase. With the first match at
                // index 5, word 1 is searched up to index 8 and word 2 up to index 11.
                for (int k = lastFoundWord+1; k < list.size() && k <= j * 3 + firstMatch; k++)
                {
                    String str = list.get(k).description.toUpperCase();
                    if (Math.abs(nextWord.length() - str.length()) <= 1)
                    {
                        if (nextWord.equals(str) || levenshteinDistance(nextWord, str) <= 1)
                        {
                            foundWords.add(k);
                            break;
                        }
                    }
                }
            }

            // if we found at least all but one of the words of the chkWords string
            if (foundWords.size() > 0 && foundWords.size() >= chkWords.length-1)
            {
                // make sure that the found words are no more than 3 positions apart
                int k = 0;
                // k reaches foundWords.size() only if every gap between consecutive found indices
                // is at most 3.
                for (k = 1; k < foundWords.size(); k++)
                {
                    if (foundWords.get(k) - foundWords.get(k-1) > 3)
                        break;
                }

                // A single-word find passes whenever the phrase has two words. With list JOHN,
                // ENDORSE, SMITH and phrase "ENDORSE HERE", ENDORSE is found at 1, HERE is not
                // found, one word meets the 2 - 1 minimum, and index 1 is removed.
                if (k >= foundWords.size())
                {
                    // delete all of these spots (starting with the last one
                    // and working back) from the text that we are checking
                    for (int n = foundWords.size() - 1; n >= 0; n--)
                    {
                        // intValue() selects remove(int index) instead of remove(Object). Going
                        // from the highest index down keeps the lower indices still to remove
                        // valid.
                        list.remove(foundWords.get(n).intValue());
                    }
                    // Returning after the first removed run means a phrase printed twice needs two
                    // calls to remove both copies.
                    return;
                }
            }
        }
    }

    private static void closeQuietly(Closeable c)
    {
        if (c == null)
            return;
        try
        {
            c.close();
        }
        catch (IOException ignored)
        {
        }
    }

    /**
     * minScore is the passing threshold on a 0 to 100 scale. endorsementPhrases and bitmap must
     * not be null; a null phrase list throws before the try block. Returns NOT_TESTED when there
     * are no phrases or the URL or key is missing, FAILED for an empty reply, an API error or any
     * exception, and otherwise compares the best phrase score with minScore.
     */
    public static IURearEndorsement checkEndorsement(Bitmap bitmap, ArrayList<String> endorsementPhrases, short minScore, String jsonUrl, String jsonKey)
    {
        // Clearing the outputs first means a failed call never leaves results from an earlier call
        // in place.
        lastBitmap = null;
        lastScore = 0;

        if (endorsementPhrases.size() == 0 ||
            jsonKey == null || jsonKey.length() == 0   ||
            jsonUrl == null || jsonUrl.length() == 0)
            return IURearEndorsement.VIP_ENDORSEMENT_TEST_NOT_TESTED;

        short highestScore = 0;
        URLConnection connection = null;
        DataOutputStream wr = null;
        BufferedReader br = null;

        try
        {
            // we're only looking at the rightmost 25% of the image for an endorsement
            int w = (int)(bitmap.getWidth() * .25);
            Bitmap crop = Bitmap.createBitmap(bitmap, bitmap.getWidth() - w, 0, w, bitmap.getHeight());

            // rotate 90 degrees counterclockwise
            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            // After rotation a 300 x 500 crop becomes 500 x 300. Every coordinate in the reply,
            // and all drawing below, is in this rotated frame.
            Bitmap rotated = Bitmap.createBitmap(crop , 0, 0, crop .getWidth(), crop.getHeight(), matrix, true);
            // Only the rotated bitmap is used from here on, so the unrotated crop's pixels are
            // released at once.
            crop.recycle();
            crop = rotated;

            // write the jpeg to a memory buffer
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //noinspection ResultOfMethodCallIgnored
            crop.compress(Bitmap.CompressFormat.JPEG, 90, baos);

            // convert the jpeg to base64 text
            String base64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP | Base64.DEFAULT);
            baos.close();
            if (VIPLibrary.debugEnabled)
                String.format("rotated/cropped %d x %d, base64 size %d", crop.getWidth(), crop.getHeight(), base64.length());

            // open a connection to the google vision web api
            URL url = new URL(String.format("%s?key=%s", jsonUrl, jsonKey));
            connection = url.openConnection();
            // The POST method is set only on HTTP connections; any other URLConnection keeps its
            // defaults.
            if (connection instanceof HttpURLConnection)
                ((HttpURLConnection)connection).setRequestMethod("POST");

            // specify the type of connection details
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setDefaultUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(10000);

            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Cache-Control", "no-cache");

            // send the headers now, and get a writer
            wr = new DataOutputStream(connection.getOutputStream());

            // send the JSON body for the vision api
            String json = String.format("{\n" +
                "\"requests\": [\n" +
                "{\n" +
                "  \"image\": {\n" +
                "      \"content\": \"%s\"\n" +
                "  },\n" +
                "  \"imageContext\": {\n" +
                "      \"languageHints\": [" + "\"us\"]\n" +

                "  },\n" +
                "  \"features\": [\n" +
                "      {\n" +
                "          \"type\": \"DOCUMENT_TEXT_DETECTION\"\n" +
                "      }\n" +
                "  ]\n" +
                "}\n" +
                "]\n" +
                "}\n", base64);

            if (VIPLibrary.debugEnabled)
                String.format(Locale.US, "body length %d = %s", json.length(), json);

            // writeBytes sends the low byte of each char, which works because this body is all
            // ASCII.
            wr.writeBytes(json);
            wr.flush();
            // The request body has to be closed before getInputStream reads the reply.
            wr.close();

            // read our response and parse any text found
            InputStream in = connection.getInputStream();
            InputStreamReader isr = new InputStreamReader(in);
            br = new BufferedReader(isr);
            StringBuilder response = new StringBuilder();
            String line;
            // readLine strips line breaks. Joining the lines without separators keeps the JSON
            // valid, because JSON strings cannot contain raw line breaks.
            while ((line = br.readLine()) != null)
            {
                response.append(line);
            }

            if (VIPLibrary.debugEnabled)
                String.format("response %s", response.toString());

            // parse the textAnnotations from the response
            String json_resp = response.toString();
            // An empty reply returns FAILED through the finally block, leaving lastScore at 0 and
            // lastBitmap null.
            if (json_resp.length() == 0)
                return IURearEndorsement.VIP_ENDORSEMENT_TEST_FAILED;

            // did we get an error message?
            String error = extractErrorMessage(json_resp);
            // An error reply is logged with its message and counted as a failure, not as
            // not-tested.
            if (error != null)
            {
                Log.w("VIPLibrary", String.format("Google Vision API error: %s", error));
                return IURearEndorsement.VIP_ENDORSEMENT_TEST_FAILED;
            }

            // Every annotation returned has a non-null description and at least two vertices,
            // which both the phrase matching and the drawing below depend on.
            List<TextAnnotation> text = parseTextAnnotations(json_resp);

            // the first element is the aggregated text of the whole image,
            // so remove it and keep only the individual words
            if (text.size() > 1)
            {
                // With one annotation or none this block is skipped, so a lone aggregate block
                // stays in the list and is scored as a single word. Longer phrases are removed
                // before shorter phrases that are part of them, such as ENDORSE CHECK HERE before
                // ENDORSE HERE and CHECK HERE AFTER MOBILE OR REMOTE DEPOSIT before CHECK HERE
                // AFTER, so a full phrase goes as one run before a shorter phrase can take part of
                // it.
                text.remove(0);

                // remove the following phrases:
                // CHECK HERE AFTER MOBILE OR REMOTE DEPOSIT
                removeFormPhrase(text, "CHECK HERE AFTER MOBILE OR REMOTE DEPOSIT");

                // CHECK HERE IF MOBILE DEPOSIT
                removeFormPhrase(text, "CHECK HERE IF MOBILE DEPOSIT");

                // RESERVED FOR FINANCIAL INSTITUTION USE
                removeFormPhrase(text, "RESERVED FOR FINANCIAL INSTITUTION USE");

                // DO NOT WRITE SIGN STAMP BELOW THIS LINE
                removeFormPhrase(text, "DO NOT WRITE SIGN STAMP BELOW THIS LINE");

                // DO NOT WRITE STAMP OR SIGN BELOW THIS LINE
                removeFormPhrase(text, "DO NOT WRITE STAMP OR SIGN BELOW THIS LINE");

                // WARNING THE BACK OF THIS CHECK CONTAINS A SIMULATED WATERMARK
                removeFormPhrase(text, "WARNING THE BACK OF THIS CHECK CONTAINS A SIMULATED WATERMARK");

                // HOLD AT 45 ANGLE TO VIEW
                removeFormPhrase(text, "HOLD AT 45 ANGLE TO VIEW");

                // WILL DISAPPEAR AND REAPPEAR WHEN RUBBED OR EXPOSED TO HEAT
                removeFormPhrase(text, "WILL DISAPPEAR AND REAPPEAR WHEN RUBBED OR EXPOSED TO HEAT");

                // DEPOSITORY BANK ENDORSEMENT
                removeFormPhrase(text, "DEPOSITORY BANK ENDORSEMENT");

                // ENDORSE CHECK HERE
                removeFormPhrase(text, "ENDORSE CHECK HERE");

                // ENDORSE HERE
                removeFormPhrase(text, "ENDORSE HERE");

                // DO NOT WRITE SIGN STAMP BELOW THIS TYPE
                removeFormPhrase(text, "DO NOT WRITE SIGN STAMP BELOW THIS TYPE");

                // KNOW YOUR ENDORSER REQUIRE IDENTIFICATION
                removeFormPhrase(text, "KNOW YOUR ENDORSER REQUIRE IDENTIFICATION");

                // FOR FINANCIAL INSTITUTION USE ONLY
                removeFormPhrase(text, "FOR FINANCIAL INSTITUTION USE ONLY");

                // WRITE STAMP OR SIGN BELOW THIS LINE
                removeFormPhrase(text, "WRITE STAMP OR SIGN BELOW THIS LINE");

                // PLEASE ENDORSE ABOVE THIS LINE
                removeFormPhrase(text, "PLEASE ENDORSE ABOVE THIS LINE");

                // CHECK HERE FOR MOBILE OR REMOTE DEPOSIT ONLY
                removeFormPhrase(text, "CHECK HERE FOR MOBILE OR REMOTE DEPOSIT ONLY");

                // CHECK BOX FOR MOBILE/REMOTE DEPOSIT
                removeFormPhrase(text, "CHECK BOX FOR MOBILE/REMOTE DEPOSIT");

                // WRITE NAME OF FINANCIAL INSTITUTION ON LINE ABOVE
                removeFormPhrase(text, "WRITE NAME OF FINANCIAL INSTITUTION ON LINE ABOVE");

                // NAME OF FINANCIAL INSTITUTION
                removeFormPhrase(text, "NAME OF FINANCIAL INSTITUTION");

                // DO NOT ACCEPT IF SECURITY MARK IS ABSENT
                removeFormPhrase(text, "DO NOT ACCEPT IF SECURITY MARK IS ABSENT");

                // CHECK HERE AFTER
                removeFormPhrase(text, "CHECK HERE AFTER");

                // MOBILE OR REMOTE DEPOSIT
                removeFormPhrase(text, "MOBILE OR REMOTE DEPOSIT");
            }

            // lets always draw on the picture
            Typeface face = Typeface.create( "Helvetica", Typeface.NORMAL );
            // All drawing goes onto the rotated crop, the same frame as the reply's vertex
            // coordinates.
            Canvas canvas = new Canvas(crop);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(crop, new Matrix(), null);

            // One Path is reset and reused for each annotation's polygon.
            Path p = new Path();
            for (TextAnnotation ta : text)
            {
                paint.setColor(Color.GREEN);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);

                // Index 0 always exists because parseAnnotation returns only annotations with at
                // least two vertices.
                Point pt = ta.vertices.get(0);
                p.reset();
                p.moveTo(pt.x, pt.y);
                for (int i = 1; i < ta.vertices.size(); i++)
                {
                    pt = ta.vertices.get(i);
                    p.lineTo(pt.x, pt.y);
                }
                p.close();
                canvas.drawPath(p, paint);

                RectF box = new RectF();
                // The polygon's bounding box places the label at the box's left edge.
                p.computeBounds(box, true);

                paint.setAlpha(224);
                paint.setStyle(Paint.Style.FILL);
                paint.setTypeface(face);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(10);
                paint.setAntiAlias(true);
                float textWidth = paint.measureText(ta.description);
                paint.setColor(Color.YELLOW);
                // The yellow background is 10 pixels tall to match the text size, sits on the
                // box's bottom edge, and is as wide as the measured text.
                canvas.drawRect(box.left, box.bottom - 10, box.left + textWidth, box.bottom, paint);

                paint.setColor(Color.BLACK);
                // The text baseline is the box's bottom, so the label overlaps the lower part of
                // the word it names.
                canvas.drawText(ta.description, box.left, box.bottom, paint);
            }

            // construct a list of WordMatch from the endorsement keywords
            for (String endorsementPhrase : endorsementPhrases)
            {
                // Keywords are uppercased here because the image words are uppercased only when
                // compared.
                String[] keywords = endorsementPhrase.toUpperCase().split(" ");
                ArrayList<WordMatch> words = new ArrayList<>();
                for (String keyword : keywords)
                {
                    words.add(new WordMatch(keyword));
                }

                // compare each keyword against the words found in the image
                for (WordMatch keyword : words)
                {
                    // first, start with an exact match
                    for (TextAnnotation ta : text)
                    {
                        String target = ta.description.toUpperCase();
                        if (keyword.text.equals(target))
                        {
                            keyword.distance = 0;
                            break;
                        }
                    }

                    // stop the exact search at the first keyword that matched exactly
                    if (keyword.distance == 0)
                        break;
                }

                for (WordMatch keyword : words)
                {
                    // exact matches need no further comparison
                    if (keyword.distance == 0)
                        continue;

                    // compare against each word in the image
                    int shortest = keyword.text.length();
                    for (TextAnnotation ta : text)
                    {
                        String target = ta.description.toUpperCase();

                        // Every remaining word is compared, including those whose lengths differ
                        // greatly, so the distance measures the closest word over the whole crop.
                        int distance = levenshteinDistance(keyword.text, target);
                        if (distance < shortest)
                        {
                            shortest = distance;
                            keyword.distance = shortest;
                        }
                    }
                }

                // total our score for this endorsement phrase
                int totalLength = 0;
                int totalDistance = 0;
                for (WordMatch keyword : words)
                {
                    totalDistance += keyword.distance;
                    totalLength += keyword.text.length();
                }
                // Since each distance is at most its keyword's length, the score runs from 0 to
                // 100. For keywords JOHN and SMITH, an exact JOHN and a best SMITH distance of 1
                // give 100 - 1/9 x 100 = 88.9, truncated to 88. A phrase of only spaces gives no
                // keywords and a score of 0.
                int score = (totalLength > 0) ? (int) (100f - ((float) totalDistance / (float) totalLength) * 100f) : 0;

                if (VIPLibrary.debugEnabled)
                    String.format("SCORE %s --> %d", endorsementPhrase, score);

                // keep the highest score
                if (score > highestScore)
                    highestScore = (short) score;

                // if we found the perfect answer, don't look further
                if (score == 100)
                    break;
            }

            // The best score over all phrases is printed in the bottom-left corner of the crop.
            String endorsementText = String.format(Locale.US, "SCORE: %d", highestScore);
            paint.setAlpha(224);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(face);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(10);
            paint.setAntiAlias(true);
            float textWidth = paint.measureText(endorsementText);

            // we highlight the type of endorsement based on the settings
            paint.setColor((highestScore >= minScore) ? Color.GREEN : Color.YELLOW);
            // The label background is 10 pixels tall at the bottom edge, as wide as the measured
            // score text.
            canvas.drawRect(0, canvas.getHeight(), textWidth, canvas.getHeight() - 10, paint);

            paint.setColor(Color.BLACK);
            canvas.drawText(endorsementText, 0, canvas.getHeight(), paint);

            // keep a copy of the annotated image
            lastBitmap = Bitmap.createBitmap(crop);
        }
        catch (Exception ex)
        {
            // Any exception in the pipeline, from cropping through drawing, gives FAILED.
            // lastScore stays 0, and lastBitmap stays null unless the exception came after it was
            // set.
            Log.w("VIPLibrary", "Google Vision API failure");
            ex.printStackTrace();
            return IURearEndorsement.VIP_ENDORSEMENT_TEST_FAILED;
        }
        finally
        {
            // The finally block runs on every path, including the early FAILED returns, so streams
            // are closed and HTTP connections disconnected.
            closeQuietly(wr);
            closeQuietly(br);
            if (connection instanceof HttpURLConnection)
                ((HttpURLConnection)connection).disconnect();
        }

        // Reached only when the whole pipeline succeeds, so lastScore here always matches the
        // score drawn on lastBitmap.
        lastScore = highestScore;
        return (lastScore >= minScore) ? IURearEndorsement.VIP_ENDORSEMENT_TEST_PASSED : IURearEndorsement.VIP_ENDORSEMENT_TEST_FAILED;
    }
}
