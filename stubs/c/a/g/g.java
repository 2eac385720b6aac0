package c.a.g;

import org.json.JSONObject;

/**
 * Stand-in for the networking library's listener: a on failure, b with the JSON reply.
 */
public interface g {

    void a(c.a.e.a_2 error);

    void b(JSONObject response);
}
