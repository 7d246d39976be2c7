/*
 * The two list modes: every installed app, or only the blacklisted ones.
 */
package com.kizitonwose.grammarchecker.blacklist;

enum BlacklistFilter {
    ALL,
    BLACKLISTED
}
