package data;

/** The effect frames' file names on the server, "name_<effect id>.jpg". */
public class ItemList {
    /**
     * Entry i names effect id i + 1: art_1.jpg is id 1.
     */
    public static final String[] items = {"art_1.jpg", "art_2.jpg", "art_3.jpg", "art_4.jpg", "art_5.jpg", "art_6.jpg",
            "art_7.jpg", "art_8.jpg", "art_9.jpg", "art_10.jpg", "art_11.jpg", "art_12.jpg"};
}
