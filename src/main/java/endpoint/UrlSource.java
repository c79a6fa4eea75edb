package endpoint;

/** What the server endpoint comes from (ServerUrls). */
public interface UrlSource {
}
