/*
 * Keeps tb_region_album_imusic, which ties album ids to a region, artist, genre and album type
 * with a display order, and reads full albums from tb_album_online_imusic through that table. Rows
 * are written in batches through toValues and insertAll, and removed by region, by region and
 * genre, by artist, or all at once. Each read joins the two tables, keeps one row per album id,
 * sorts by order_song_album_imusic and turns rows into Album objects with AlbumDao.fromCursor.
 * Each method opens and closes the database itself, returns -1 on a failed open, and the read
 * methods drop any exception and return what they have collected.
 */
package com.fenberen.free.appmusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenberen.free.appmusic.model.Album;
import com.fenberen.free.appmusic.model.RegionAlbum;
import com.fenberen.free.appmusic.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class RegionAlbumDao extends BaseDao {
    public RegionAlbumDao(Context p_context) {
        super(p_context);
    }

    /**
     * Maps one link to a row; no id column is set. The order and type ints are boxed so they are
     * stored as integers, which the ORDER BY and typeAlbum filters below depend on.
     */
    public ContentValues toValues(RegionAlbum p_song) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("albumId_imusic", p_song.getAlbumId());
        initialValues.put("order_song_album_imusic", Integer.valueOf(p_song.getOrder()));
        initialValues.put("region_id_imusic", p_song.getRegionId());
        initialValues.put("artistId_imusic", p_song.getArtistId());
        initialValues.put("idGenreSong_imusic", p_song.getGenreId());
        initialValues.put("typeAlbum_imusic", Integer.valueOf(p_song.getAlbumType()));
        return initialValues;
    }

    /**
     * The whole list goes to database.insertAll in one call, so a refresh is usually a
     * deleteByRegion or deleteByArtist followed by this.
     */
    public long insertAll(List<RegionAlbum> p_songs) {
        long id = -1;
        if (this.database.open()) {
            List<ContentValues> args = new ArrayList();
            for (RegionAlbum song : p_songs) {
                args.add(toValues(song));
            }
            id = this.database.insertAll("tb_region_album_imusic", null, args);
            this.database.close();
        }
        return id;
    }

    public int deleteAll() {
        int id = -1;
        if (this.database.open()) {
            Logger.log(this.logTag, "deleting all song");
            id = this.database.delete("tb_region_album_imusic", null, null);
            this.database.close();
        }
        return id;
    }

    /**
     * A null region returns -1 without opening the database. Otherwise it returns what
     * database.delete returns, without first checking for matches.
     */
    public long deleteByRegion(String p_regionId) {
        long id = -1;
        if (p_regionId != null && this.database.open()) {
            id = this.database.delete("tb_region_album_imusic", "region_id_imusic=?", new String[]{p_regionId});
            this.database.close();
        }
        return id;
    }

    public long deleteByRegionAndGenre(String p_regionId, String p_genreId) {
        long id = -1;
        if (p_regionId != null && this.database.open()) {
            // String.valueOf on a String returns it unchanged when it is not null, and the text
            // "null" when it is null, so a null genre matches only that literal.
            id = this.database.delete("tb_region_album_imusic", "region_id_imusic=? AND idGenreSong_imusic=?", new String[]{p_regionId, String.valueOf(p_genreId)});
            this.database.close();
        }
        return id;
    }

    public long deleteByArtist(String p_artistId) {
        long id = -1;
        // An empty artist id returns -1 without opening the database. A null id still passes,
        // because equalsIgnoreCase(null) is false.
        if (!"".equalsIgnoreCase(p_artistId) && this.database.open()) {
            id = this.database.delete("tb_region_album_imusic", "artistId_imusic=?", new String[]{p_artistId});
            this.database.close();
        }
        return id;
    }

    /**
     * The extra column ra.region_id_imusic sits beside the album columns for AlbumDao.fromCursor.
     * group by a.albumId_imusic keeps one row per album even when it is linked more than once to
     * the region.
     */
    public ArrayList<Album> getAlbumsByRegion(String p_regionId, int p_typeAlbum) {
        Album album;
        ArrayList<Album> listAlbums = new ArrayList();
        try {
            if (!this.database.open()) {
                return listAlbums;
            }
            // The album type is an int placed straight into the SQL text, while the region id is
            // bound as a ? argument. For region "7" and type 2 the filter reads
            // ra.region_id_imusic = '7' and ra.typeAlbum_imusic=2.
            String sql = "select a.*, ra.region_id_imusic from tb_album_online_imusic a, tb_region_album_imusic ra where a.albumId_imusic = ra.albumId_imusic and ra.region_id_imusic = ? and ra.typeAlbum_imusic=" + p_typeAlbum + " group by a.albumId_imusic order by ra.order_song_album_imusic asc";
            Cursor cursor = this.database.rawQuery(sql, new String[]{p_regionId});
            if (cursor != null) {
                if (!(cursor.getCount() <= 0 || !cursor.moveToFirst())) {
                    do {
                        album = AlbumDao.fromCursor(cursor);
                        if (album != null) {
                            listAlbums.add(album);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        this.database.close();
        return listAlbums;
    }

    public ArrayList<Album> getAlbumsByRegionAndGenre(String p_regionId, String p_genreId) {
        Album album;
        ArrayList<Album> listAlbums = new ArrayList();
        try {
            if (!this.database.open()) {
                return listAlbums;
            }
            // Unlike getAlbumsByRegion, the album type is fixed at 3 here, and region and genre
            // are both bound arguments.
            String sql = "select a.*, ra.region_id_imusic from tb_album_online_imusic a, tb_region_album_imusic ra where a.albumId_imusic = ra.albumId_imusic and ra.region_id_imusic = ? and ra.idGenreSong_imusic = ? and ra.typeAlbum_imusic=3 group by a.albumId_imusic order by ra.order_song_album_imusic asc";
            Cursor cursor = this.database.rawQuery(sql, new String[]{p_regionId, p_genreId});
            if (cursor != null) {
                if (!(cursor.getCount() <= 0 || !cursor.moveToFirst())) {
                    do {
                        album = AlbumDao.fromCursor(cursor);
                        if (album != null) {
                            listAlbums.add(album);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        this.database.close();
        return listAlbums;
    }

    /**
     * Same as getAlbumsByArtist but limited to one album type, which is placed into the SQL text
     * as an int.
     */
    public ArrayList<Album> getAlbumsByArtistAndType(String p_artistId, int p_type) {
        Album album;
        ArrayList<Album> listAlbums = new ArrayList();
        try {
            if (!this.database.open()) {
                return listAlbums;
            }
            String sql = "select a.*, ra.region_id_imusic from tb_album_online_imusic a, tb_region_album_imusic ra where a.albumId_imusic = ra.albumId_imusic and ra.artistId_imusic = ? and ra.typeAlbum_imusic=" + p_type + " group by a.albumId_imusic order by ra.order_song_album_imusic asc";
            Cursor cursor = this.database.rawQuery(sql, new String[]{p_artistId});
            if (cursor != null) {
                if (!(cursor.getCount() <= 0 || !cursor.moveToFirst())) {
                    do {
                        album = AlbumDao.fromCursor(cursor);
                        if (album != null) {
                            listAlbums.add(album);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        this.database.close();
        return listAlbums;
    }

    /**
     * No type filter: every album linked to the artist in any region comes back once, ordered by
     * its stored position.
     */
    public ArrayList<Album> getAlbumsByArtist(String p_artistId) {
        Album album;
        ArrayList<Album> listAlbums = new ArrayList();
        try {
            if (!this.database.open()) {
                return listAlbums;
            }
            String sql = "select a.*, ra.region_id_imusic from tb_album_online_imusic a, tb_region_album_imusic ra where a.albumId_imusic = ra.albumId_imusic and ra.artistId_imusic = ? group by a.albumId_imusic order by ra.order_song_album_imusic asc";
            Cursor cursor = this.database.rawQuery(sql, new String[]{p_artistId});
            if (cursor != null) {
                if (!(cursor.getCount() <= 0 || !cursor.moveToFirst())) {
                    do {
                        album = AlbumDao.fromCursor(cursor);
                        if (album != null) {
                            listAlbums.add(album);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        this.database.close();
        return listAlbums;
    }
}
